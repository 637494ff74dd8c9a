/*
 * Creates one shared composable lambda when the class loads. It wraps a CombinedContextLambda0
 * built with argument 1, under the key -2041940855.
 */
package eu.pelnemex.conversations.ui.muc;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.coroutines.CombinedContextLambda0;

public final class ComposableSingletons$ConferenceDetailsScreenKt {
  public static final ComposableLambdaImpl _lambda$_2041940855;

  static {
    CombinedContextLambda0 lambda = new CombinedContextLambda0(1);
    _lambda$_2041940855 = new ComposableLambdaImpl(lambda, -2041940855, false);
  }
}
