/*
 * Holds fifteen composable lambdas as static finals, each created once when the class is
 * initialised and then shared by every caller. Each ComposableLambdaImpl wraps a block from one of
 * three factory classes, which are built with an integer argument. It also gets an integer key and
 * a tracked flag of false. Each key equals the number in its field's name.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import androidx.compose.material3.internal.AccessibilityUtilLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.text.SaversLambda3;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsLambda3;

public final class ComposableSingletons$DebugDialogsKt {
    /**
     * AccessibilityUtilLambda0 supplies this block and nine more, each with a different integer
     * argument.
     */
    public static final ComposableLambdaImpl lambda$639916338 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(5), 639916338, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$99486832 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(13), 99486832, /* tracked */ false);
    /**
     * One of four fields whose block comes from SaversLambda3.
     */
    public static final ComposableLambdaImpl lambda$464203787 =
            new ComposableLambdaImpl(
                    new SaversLambda3(29), 464203787, /* tracked */ false);
    /**
     * The only field whose block comes from RestoreScreenComponentsLambda3.
     */
    public static final ComposableLambdaImpl lambda$1510984927 =
            new ComposableLambdaImpl(
                    new RestoreScreenComponentsLambda3(1), 1510984927, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$1574612163 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(14), 1574612163, /* tracked */ false);
    /**
     * For a negative key, the name writes an underscore before the lambda$ part and another in
     * place of the minus sign, so this field carries -42828287.
     */
    public static final ComposableLambdaImpl _lambda$_42828287 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(6), -42828287, /* tracked */ false);
    /**
     * Another SaversLambda3 block, here paired with a negative key.
     */
    public static final ComposableLambdaImpl _lambda$_108106596 =
            new ComposableLambdaImpl(
                    new SaversLambda3(26), -108106596, /* tracked */ false);
    public static final ComposableLambdaImpl _lambda$_823795482 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(7), -823795482, /* tracked */ false);
    public static final ComposableLambdaImpl _lambda$_1579459772 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(8), -1579459772, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$2118782643 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(9), 2118782643, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$1534010993 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(10), 1534010993, /* tracked */ false);
    /**
     * The two SaversLambda3 fields from here on take the arguments 27 and 28, after 29 and 26
     * above.
     */
    public static final ComposableLambdaImpl lambda$1549591884 =
            new ComposableLambdaImpl(
                    new SaversLambda3(27), 1549591884, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$9325137 =
            new ComposableLambdaImpl(
                    new SaversLambda3(28), 9325137, /* tracked */ false);
    public static final ComposableLambdaImpl lambda$729861642 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(11), 729861642, /* tracked */ false);
    public static final ComposableLambdaImpl _lambda$_1668126196 =
            new ComposableLambdaImpl(
                    new AccessibilityUtilLambda0(12), -1668126196, /* tracked */ false);
}
