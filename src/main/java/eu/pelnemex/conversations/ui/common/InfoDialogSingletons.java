/*
 * Creates one composable lambda during class initialisation and keeps it in a static field, so
 * every use shares the same ComposableLambdaImpl instance.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.material3.internal.AccessibilityUtilLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class InfoDialogSingletons {
    public static final ComposableLambdaImpl infoDialogLambda;

    static {
        AccessibilityUtilLambda0 lambda = new AccessibilityUtilLambda0(23);
        infoDialogLambda = new ComposableLambdaImpl(lambda, 149149331, false);
    }
}
