/*
 * Holds two composable lambda wrappers built once at class load from a lambda given arguments 21
 * and 22. Here the constructor takes the number and flag first, and both numbers are negative, as
 * the _lambda$_ prefixes show.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$ShareLocationActivityKt {
    public static final ComposableLambdaImpl _lambda$_1062576248;
    public static final ComposableLambdaImpl _lambda$_1290295873;

    static {
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function2 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(21);
        _lambda$_1062576248 = new ComposableLambdaImpl(-1062576248, false, function2);
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function22 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(22);
        _lambda$_1290295873 = new ComposableLambdaImpl(-1290295873, false, function22);
    }
}
