/*
 * Keeps one Compose lambda wrapper, built once at class load, that wraps ProfileScreenLambda38
 * with argument 26 under key -2086050814.
 */
package eu.pelnemex.conversations.ui.profile.marketing;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

public final class ComposableSingletons$MarketingPreferencesScreenKt {
    public static final ComposableLambdaImpl _lambda$_2086050814 = new ComposableLambdaImpl(new ProfileScreenLambda38(26), -2086050814, false);
}
