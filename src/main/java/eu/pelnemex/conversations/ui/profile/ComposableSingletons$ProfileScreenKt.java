/*
 * Holds composable lambdas as static final fields, built once at class initialization and shared
 * afterwards. Each pairs a lambda object made with a small integer argument with a numeric key and
 * the flag false.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.bralerel.videoadlib.controller.VideoAdHelper$$ExternalSyntheticLambda0;

import kotlin.coroutines.CombinedContext$$ExternalSyntheticLambda0;

public final class ComposableSingletons$ProfileScreenKt {
    public static final ComposableLambdaImpl _lambda$_59310029 =
            new ComposableLambdaImpl(
                    new VideoAdHelper$$ExternalSyntheticLambda0(
                            3),
                    -59310029,
                    false);
    public static final ComposableLambdaImpl _lambda$_1287433795 =
            new ComposableLambdaImpl(
                    new CombinedContext$$ExternalSyntheticLambda0(
                            8),
                    -1287433795,
                    false);
    public static final ComposableLambdaImpl lambda$345413458 =
            new ComposableLambdaImpl(
                    new VideoAdHelper$$ExternalSyntheticLambda0(
                            4),
                    345413458,
                    false);

    static {
        // This instance is built during class initialization but is not stored anywhere, so
        // nothing in this class can reach it afterwards.
        new ComposableLambdaImpl(
                new CombinedContext$$ExternalSyntheticLambda0(
                        7),
                2034751324,
                false);
    }
}
