/*
 * Holds two composable lambdas as static final fields, each built once when the class is
 * initialized and then shared by every reader. Each wraps a lambda object made with a small
 * integer argument, along with a numeric key and false.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.coroutines.CombinedContext$$ExternalSyntheticLambda0;

public final class ComposableSingletons$ProfileMoyaMailKt {
    public static final ComposableLambdaImpl _lambda$_975320287 =
            new ComposableLambdaImpl(
                    new CombinedContext$$ExternalSyntheticLambda0(
                            6),
                    -975320287,
                    false);
    public static final ComposableLambdaImpl _lambda$_915006718 =
            new ComposableLambdaImpl(
                    new ProfileScreenKt$$ExternalSyntheticLambda38(
                            15),
                    -915006718,
                    false);
}
