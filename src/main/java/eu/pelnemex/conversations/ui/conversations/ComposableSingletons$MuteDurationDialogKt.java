/*
 * Holds three composable lambdas built once at class load: VCardMessageContentLambda5 with ids 26
 * and 27 and ProfileScreenLambda38 with id 10. Each sits under the key shown in its field name, so
 * every composition reuses the same instance rather than allocating a new one.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;
import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$MuteDurationDialogKt {
    public static final ComposableLambdaImpl lambda$596005879 = new ComposableLambdaImpl(new VCardMessageContentLambda5(26, (byte) 0), 596005879, false);
    public static final ComposableLambdaImpl lambda$1550990198 = new ComposableLambdaImpl(new ProfileScreenLambda38(10), 1550990198, false);
    public static final ComposableLambdaImpl _lambda$_891223045 = new ComposableLambdaImpl(new VCardMessageContentLambda5(27, (byte) 0), -891223045, false);
}
