/*
 * Builds six composable lambdas in the static initializer and keeps five of them in public static
 * final fields. Each wraps a VCardMessageContentLambda5 made with its own integer, 9 through 14.
 * Each is paired with a key equal to the number in its field name, where an underscore before the
 * digits stands for a minus sign.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;

public final class ComposableSingletons$ConversationTopBarKt {
    public static final ComposableLambdaImpl _lambda$_322979783;
    public static final ComposableLambdaImpl _lambda$_501485955;
    public static final ComposableLambdaImpl lambda$1375782940;
    public static final ComposableLambdaImpl _lambda$_1041915461;
    public static final ComposableLambdaImpl _lambda$_444578998;

    static {
        // Fields are assigned in this order as the class initializes, and none is null once
        // initialization ends.
        _lambda$_322979783 = new ComposableLambdaImpl(new VCardMessageContentLambda5(9), -322979783, false);
        new ComposableLambdaImpl(new VCardMessageContentLambda5(10), 1654653524, false);
        _lambda$_501485955 = new ComposableLambdaImpl(new VCardMessageContentLambda5(11), -501485955, false);
        lambda$1375782940 = new ComposableLambdaImpl(new VCardMessageContentLambda5(12), 1375782940, false);
        _lambda$_1041915461 = new ComposableLambdaImpl(new VCardMessageContentLambda5(13), -1041915461, false);
        _lambda$_444578998 = new ComposableLambdaImpl(new VCardMessageContentLambda5(14), -444578998, false);
    }
}
