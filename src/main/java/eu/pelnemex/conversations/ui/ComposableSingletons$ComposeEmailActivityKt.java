/*
 * Holds six composable lambda wrappers, each built once in the static initializer and kept in a
 * static final field. Callers therefore reuse the same instances instead of making new ones. Two
 * shared lambda classes supply the bodies: one is given arguments 3, 4 and 5, and the other 16, 17
 * and 18. The argument chooses which body each instance carries.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.material3.internal.AccessibilityUtilKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$ComposeEmailActivityKt {
    public static final ComposableLambdaImpl lambda$76752626;
    public static final ComposableLambdaImpl lambda$2078087305;
    public static final ComposableLambdaImpl lambda$457885012;
    public static final ComposableLambdaImpl lambda$1752303859;
    public static final ComposableLambdaImpl _lambda$_1191603455;
    public static final ComposableLambdaImpl lambda$538696933;

    static {
        // Each pair of lines builds a lambda object with a distinct integer argument and wraps it
        // with the number spelled in the field name, passing false as the flag.
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(3);
        lambda$76752626 = new ComposableLambdaImpl(function2, 76752626, false);
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function22 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(16);
        lambda$2078087305 = new ComposableLambdaImpl(function22, 2078087305, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function23 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(4);
        lambda$457885012 = new ComposableLambdaImpl(function23, 457885012, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function24 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(5);
        lambda$1752303859 = new ComposableLambdaImpl(function24, 1752303859, false);
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function25 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(17);
        // A field named _lambda$_ takes the negated number, so _lambda$_1191603455 is built with
        // -1191603455.
        _lambda$_1191603455 = new ComposableLambdaImpl(function25, -1191603455, false);
        AccessibilityUtilKt$$ExternalSyntheticLambda0 function26 = new AccessibilityUtilKt$$ExternalSyntheticLambda0(18);
        lambda$538696933 = new ComposableLambdaImpl(function26, 538696933, false);
    }
}
