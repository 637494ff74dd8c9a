/*
 * Holds one composable lambda wrapper, built once at class load from a lambda given argument 12.
 * The _lambda$_ prefix matches the negative -572277173 it is created with.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$FullscreenAvatarActivityKt {
    public static final ComposableLambdaImpl _lambda$_572277173;

    static {
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(12);
        _lambda$_572277173 = new ComposableLambdaImpl(function2, -572277173, false);
    }
}
