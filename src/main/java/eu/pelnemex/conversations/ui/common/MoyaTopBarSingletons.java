/*
 * Creates four composable lambdas once, during class initialisation, and exposes them as static
 * fields so every composition reuses the same instances. Two wrap AccessibilityUtilLambda0 objects
 * and two wrap RestoreScreenComponentsLambda3 objects, each built with its own selector value.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.material3.internal.AccessibilityUtilLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsLambda3;

public final class MoyaTopBarSingletons {
    public static final ComposableLambdaImpl firstTopBarLambda;
    public static final ComposableLambdaImpl secondTopBarLambda;
    public static final ComposableLambdaImpl thirdTopBarLambda;
    public static final ComposableLambdaImpl fourthTopBarLambda;

    static {
        AccessibilityUtilLambda0 lambda = new AccessibilityUtilLambda0(24);
        // Each wrapper carries its own fixed key; keeping the four keys distinct and unchanged
        // lets Compose match each lambda's group between compositions.
        firstTopBarLambda = new ComposableLambdaImpl(lambda, -610543119, false);
        RestoreScreenComponentsLambda3 lambda1 = new RestoreScreenComponentsLambda3(24);
        secondTopBarLambda = new ComposableLambdaImpl(lambda1, -760800359, false);
        AccessibilityUtilLambda0 lambda2 = new AccessibilityUtilLambda0(25);
        thirdTopBarLambda = new ComposableLambdaImpl(lambda2, -1006357350, false);
        RestoreScreenComponentsLambda3 lambda3 = new RestoreScreenComponentsLambda3(25);
        fourthTopBarLambda = new ComposableLambdaImpl(lambda3, -1688896990, false);
    }
}
