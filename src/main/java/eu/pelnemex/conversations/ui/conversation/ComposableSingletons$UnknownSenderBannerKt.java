/*
 * Three composable lambdas are created during class initialization and held in static final
 * fields, each wrapping a ProfileScreenLambda38 built with 1, 2 or 3.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$UnknownSenderBannerKt {
    public static final ComposableLambdaImpl _lambda$_113728133;
    public static final ComposableLambdaImpl lambda$1450481700;
    public static final ComposableLambdaImpl _lambda$_1630990104;

    static {
        // Two of the three keys are negative; their field names show each minus sign as an
        // underscore.
        _lambda$_113728133 = new ComposableLambdaImpl(new ProfileScreenLambda38(1), -113728133, false);
        lambda$1450481700 = new ComposableLambdaImpl(new ProfileScreenLambda38(2), 1450481700, false);
        _lambda$_1630990104 = new ComposableLambdaImpl(new ProfileScreenLambda38(3), -1630990104, false);
    }
}
