/*
 * Holds one composable lambda in a static final field, created once in the static initializer and
 * then shared by every reader.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;

public final class ComposableSingletons$ChatInputBarKt {
    public static final ComposableLambdaImpl lambda$1006062026;

    static {
        lambda$1006062026 = new ComposableLambdaImpl(new VCardMessageContentLambda5(7), 1006062026, false);
    }
}
