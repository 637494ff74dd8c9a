/*
 * Holds a composable lambda built once when the class loads and shared by every use; it wraps
 * VCardMessageContentLambda5 with id 19 under key -1678659597.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;
import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$ConversationsOverviewScreenKt {
    public static final ComposableLambdaImpl _lambda$_1678659597 = new ComposableLambdaImpl(new VCardMessageContentLambda5(19, (byte) 0), -1678659597, false);

    static {
        new ComposableLambdaImpl(new ProfileScreenLambda38(6), 686353811, false);
    }
}
