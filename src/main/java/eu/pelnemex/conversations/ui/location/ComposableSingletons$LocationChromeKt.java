/*
 * Creates two composable lambdas once, at class load, each backed by a ProfileScreenKt lambda
 * chosen by an integer tag and registered under a fixed key. LocationTopBar uses lambda$1403778022
 * as its navigation icon whenever the caller leaves the icon at its default.
 */
package eu.pelnemex.conversations.ui.location;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenKt$$ExternalSyntheticLambda38;

public final class ComposableSingletons$LocationChromeKt {
    public static final ComposableLambdaImpl lambda$1403778022;
    public static final ComposableLambdaImpl _lambda$_1624065598;

    static {
        ProfileScreenKt$$ExternalSyntheticLambda38 composableLambdaInstance = new ProfileScreenKt$$ExternalSyntheticLambda38(11);
        lambda$1403778022 = new ComposableLambdaImpl(composableLambdaInstance, 1403778022, false);
        ProfileScreenKt$$ExternalSyntheticLambda38 composableLambdaInstance2 = new ProfileScreenKt$$ExternalSyntheticLambda38(12);
        _lambda$_1624065598 = new ComposableLambdaImpl(composableLambdaInstance2, -1624065598, false);
    }
}
