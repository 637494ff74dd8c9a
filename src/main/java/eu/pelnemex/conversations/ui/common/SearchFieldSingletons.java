/*
 * Builds a single composable lambda when the class initialises and stores it in a static field, so
 * all compositions share one ComposableLambdaImpl instance.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsLambda3;

public final class SearchFieldSingletons {
    public static final ComposableLambdaImpl searchFieldLambda;

    static {
        RestoreScreenComponentsLambda3 lambda = new RestoreScreenComponentsLambda3(26);
        searchFieldLambda = new ComposableLambdaImpl(lambda, -922384582, false);
    }
}
