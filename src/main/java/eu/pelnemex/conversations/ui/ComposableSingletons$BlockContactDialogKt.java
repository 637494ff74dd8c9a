/*
 * Holds one composable lambda wrapper, built once when the class loads. The lambda object takes
 * argument 15, and the wrapper gets the same number that appears in the field name.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.material3.internal.AccessibilityUtilKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$BlockContactDialogKt {
    public static final ComposableLambdaImpl lambda$1766975756;

    static {
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function2 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(15);
        lambda$1766975756 = new ComposableLambdaImpl(function2, 1766975756, false);
    }
}
