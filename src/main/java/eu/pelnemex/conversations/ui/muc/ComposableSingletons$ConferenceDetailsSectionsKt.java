/*
 * Builds three shared composable lambdas once, when the class loads. Each wraps a lambda object
 * picked by a small integer argument and is stored under the key that matches its field's numeric
 * suffix.
 */
package eu.pelnemex.conversations.ui.muc;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

import kotlin.coroutines.CombinedContextLambda0;

public final class ComposableSingletons$ConferenceDetailsSectionsKt {
  public static final ComposableLambdaImpl lambda$1186016841;
  public static final ComposableLambdaImpl _lambda$_50580277;
  public static final ComposableLambdaImpl _lambda$_160116211;

  static {
    CombinedContextLambda0 lambda = new CombinedContextLambda0(2);
    lambda$1186016841 = new ComposableLambdaImpl(lambda, 1186016841, false);
    // Both remaining fields use the same ProfileScreenLambda38 class and differ only in its
    // constructor argument, 13 or 14.
    ProfileScreenLambda38 lambda2 = new ProfileScreenLambda38(13);
    _lambda$_50580277 = new ComposableLambdaImpl(lambda2, -50580277, false);
    ProfileScreenLambda38 lambda3 = new ProfileScreenLambda38(14);
    _lambda$_160116211 = new ComposableLambdaImpl(lambda3, -160116211, false);
  }
}
