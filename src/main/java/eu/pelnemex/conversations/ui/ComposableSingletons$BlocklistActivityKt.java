/*
 * Holds one composable lambda wrapper, built once at class load. The _lambda$_ prefix marks a
 * negative number, matching the -1467294593 passed to the constructor.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$BlocklistActivityKt {
    public static final ComposableLambdaImpl _lambda$_1467294593;

    static {
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(2);
        _lambda$_1467294593 = new ComposableLambdaImpl(function2, -1467294593, false);
    }
}
