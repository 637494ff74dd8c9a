/*
 * Holds seven composable lambdas created once when the class loads. Each pairs a shared lambda
 * class, VCardMessageContentLambda5 with ids 20 to 24 or ProfileScreenLambda38 with ids 7 and 8,
 * with the key written in its field name. Every composition therefore reuses the same instance.
 */
package eu.pelnemex.conversations.ui.conversations;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;
import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$CreateConferenceDialogKt {
    public static final ComposableLambdaImpl lambda$498288974 = new ComposableLambdaImpl(new VCardMessageContentLambda5(20, (byte) 0), 498288974, false);
    public static final ComposableLambdaImpl lambda$1553077074 = new ComposableLambdaImpl(new VCardMessageContentLambda5(21, (byte) 0), 1553077074, false);
    public static final ComposableLambdaImpl lambda$1581889072 = new ComposableLambdaImpl(new VCardMessageContentLambda5(22, (byte) 0), 1581889072, false);
    /**
     * A leading underscore in a field name stands for a minus sign, as -1785195421 in
     * _lambda$_1785195421.
     */
    public static final ComposableLambdaImpl _lambda$_1785195421 = new ComposableLambdaImpl(new VCardMessageContentLambda5(23, (byte) 0), -1785195421, false);
    public static final ComposableLambdaImpl _lambda$_584054078 = new ComposableLambdaImpl(new VCardMessageContentLambda5(24, (byte) 0), -584054078, false);
    public static final ComposableLambdaImpl _lambda$_858125127 = new ComposableLambdaImpl(new ProfileScreenLambda38(7), -858125127, false);
    public static final ComposableLambdaImpl _lambda$_424761274 = new ComposableLambdaImpl(new ProfileScreenLambda38(8), -424761274, false);
}
