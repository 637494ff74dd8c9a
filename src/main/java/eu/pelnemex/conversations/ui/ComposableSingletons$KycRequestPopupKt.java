/*
 * Holds two composable lambda wrappers, created once in the static initializer. Both come from the
 * same lambda class, given arguments 19 and 20. Each wrapper is created with the number in its
 * field name and the flag false.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.material3.internal.AccessibilityUtilKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$KycRequestPopupKt {
    public static final ComposableLambdaImpl lambda$715678232;
    public static final ComposableLambdaImpl lambda$1961542799;

    static {
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function2 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(19);
        lambda$715678232 = new ComposableLambdaImpl(function2, 715678232, false);
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function22 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(20);
        lambda$1961542799 = new ComposableLambdaImpl(function22, 1961542799, false);
    }
}
