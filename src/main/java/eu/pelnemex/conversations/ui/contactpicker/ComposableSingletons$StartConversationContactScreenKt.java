/*
 * Holds one static ComposableLambdaImpl keyed -2104508165, built once at class load around a
 * lambda instance given 5.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentKt$$ExternalSyntheticLambda5;

public final class ComposableSingletons$StartConversationContactScreenKt {
    public static final ComposableLambdaImpl _lambda$_2104508165 = new ComposableLambdaImpl(new VCardMessageContentKt$$ExternalSyntheticLambda5(5, (byte) 0), -2104508165, false);
}
