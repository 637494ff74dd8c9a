/*
 * Holds one composable lambda, created when the class loads, that wraps VCardMessageContentLambda5
 * with id 25 under key -387455640 and is shared by every reference to the field.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;
import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$EmailTabContentKt {
    static {
        new ComposableLambdaImpl(new ProfileScreenLambda38(9), 132271930, false);
    }

    public static final ComposableLambdaImpl _lambda$_387455640 = new ComposableLambdaImpl(new VCardMessageContentLambda5(25, (byte) 0), -387455640, false);
}
