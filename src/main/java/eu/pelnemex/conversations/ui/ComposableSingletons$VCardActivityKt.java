/*
 * Holds two composable lambda wrappers built once at class load. Both come from the same lambda
 * class, given arguments 16 and 17. Each is paired with its field-name number, 1314813134 or
 * 1420379986, and the flag false.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$VCardActivityKt {
    public static final ComposableLambdaImpl lambda$1314813134;
    public static final ComposableLambdaImpl lambda$1420379986;

    static {
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(16);
        lambda$1314813134 = new ComposableLambdaImpl(function2, 1314813134, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function22 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(17);
        lambda$1420379986 = new ComposableLambdaImpl(function22, 1420379986, false);
    }
}
