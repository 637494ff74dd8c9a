/*
 * One composable lambda, wrapping a VCardMessageContentLambda5 made with 18, is created at class
 * initialization and shared through a static final field.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;

public final class ComposableSingletons$ScrollToBottomButtonKt {
    public static final ComposableLambdaImpl lambda$899143102;

    static {
        lambda$899143102 = new ComposableLambdaImpl(new VCardMessageContentLambda5(18), 899143102, false);
    }
}
