/*
 * Three composable lambdas are built once at class initialization and held in static final fields;
 * each wraps a VCardMessageContentLambda5 made with 15, 16 or 17.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5;

public final class ComposableSingletons$MessageSelectionTopBarKt {
    public static final ComposableLambdaImpl lambda$949526664;
    public static final ComposableLambdaImpl _lambda$_1814504243;
    public static final ComposableLambdaImpl lambda$327236490;

    static {
        lambda$949526664 = new ComposableLambdaImpl(new VCardMessageContentLambda5(15), 949526664, false);
        // This key is negative, which the field name shows as an underscore in place of the minus
        // sign.
        _lambda$_1814504243 = new ComposableLambdaImpl(new VCardMessageContentLambda5(16), -1814504243, false);
        lambda$327236490 = new ComposableLambdaImpl(new VCardMessageContentLambda5(17), 327236490, false);
    }
}
