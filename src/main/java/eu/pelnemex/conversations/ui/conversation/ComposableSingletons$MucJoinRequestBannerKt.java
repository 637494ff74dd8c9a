/*
 * Two composable lambdas are created once when the class loads and kept in static final fields,
 * each wrapping an AccessibilityUtilLambda0 built with 28 or 29.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.material3.internal.AccessibilityUtilLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$MucJoinRequestBannerKt {
    public static final ComposableLambdaImpl lambda$2091505018;
    public static final ComposableLambdaImpl lambda$338498471;

    static {
        lambda$2091505018 = new ComposableLambdaImpl(new AccessibilityUtilLambda0(28), 2091505018, false);
        lambda$338498471 = new ComposableLambdaImpl(new AccessibilityUtilLambda0(29), 338498471, false);
    }
}
