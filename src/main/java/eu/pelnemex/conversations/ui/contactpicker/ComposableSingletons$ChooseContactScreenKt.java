/*
 * Holds one static ComposableLambdaImpl, built once at class load. Its key -100193739 matches the
 * field name, where an underscore stands in for the minus sign.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentKt$$ExternalSyntheticLambda5;

public final class ComposableSingletons$ChooseContactScreenKt {
    public static final ComposableLambdaImpl _lambda$_100193739 = new ComposableLambdaImpl(new VCardMessageContentKt$$ExternalSyntheticLambda5(1, (byte) 0), -100193739, false);
}
