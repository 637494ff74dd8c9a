/*
 * Holds three composable lambdas as static final fields, created once when the class loads. Each
 * wraps a lambda object built with a small integer argument, together with a numeric key and
 * false. Two of them use the same lambda class, with arguments 16 and 17.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.coroutines.CombinedContext$$ExternalSyntheticLambda0;

public final class ComposableSingletons$ProfileSubScreensKt {
    public static final ComposableLambdaImpl _lambda$_758003635 =
            new ComposableLambdaImpl(
                    new ProfileScreenKt$$ExternalSyntheticLambda38(
                            17),
                    -758003635,
                    false);
    public static final ComposableLambdaImpl _lambda$_105253425 =
            new ComposableLambdaImpl(
                    new ProfileScreenKt$$ExternalSyntheticLambda38(
                            16),
                    -105253425,
                    false);
    public static final ComposableLambdaImpl _lambda$_445318509 =
            new ComposableLambdaImpl(
                    new CombinedContext$$ExternalSyntheticLambda0(
                            9),
                    -445318509,
                    false);
}
