/*
 * Keeps one composable lambda in a static field, so it is built once at class load and then
 * reused.
 */
package eu.pelnemex.conversations.ui.backup;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$RestoreScreenComponentsKt {
    public static final ComposableLambdaImpl _lambda$_380366486 = new ComposableLambdaImpl(new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(18), -380366486, false);
}
