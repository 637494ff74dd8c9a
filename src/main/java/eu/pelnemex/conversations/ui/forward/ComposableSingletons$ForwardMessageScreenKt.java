/*
 * Builds two shared composable lambdas once, in the static initializer, so every user of these
 * fields gets the same instances rather than new ones per composition. Each wraps a lambda from
 * the vCard message content package and is registered under its own fixed integer key.
 */
package eu.pelnemex.conversations.ui.forward;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentKt$$ExternalSyntheticLambda5;

public final class ComposableSingletons$ForwardMessageScreenKt {
    public static final ComposableLambdaImpl _lambda$_962942188;
    public static final ComposableLambdaImpl lambda$1727663852;

    static {
        // The integer argument selects which body the shared lambda class runs, so the two fields
        // end up with different content.
        VCardMessageContentKt$$ExternalSyntheticLambda5 composableLambdaInstance = new VCardMessageContentKt$$ExternalSyntheticLambda5(28, (byte) 0);
        _lambda$_962942188 = new ComposableLambdaImpl(composableLambdaInstance, -962942188, false);
        VCardMessageContentKt$$ExternalSyntheticLambda5 composableLambdaInstance2 = new VCardMessageContentKt$$ExternalSyntheticLambda5(29, (byte) 0);
        lambda$1727663852 = new ComposableLambdaImpl(composableLambdaInstance2, 1727663852, false);
    }
}
