/*
 * Keeps one Compose lambda wrapper, built once at class load, that wraps CombinedContextLambda0
 * with argument 16 under key -2019838500.
 */
package eu.pelnemex.conversations.ui.reactions;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.coroutines.CombinedContextLambda0;

public final class ComposableSingletons$ReactionDetailsDialogKt {
    public static final ComposableLambdaImpl _lambda$_2019838500 = new ComposableLambdaImpl(new CombinedContextLambda0(16), -2019838500, false);
}
