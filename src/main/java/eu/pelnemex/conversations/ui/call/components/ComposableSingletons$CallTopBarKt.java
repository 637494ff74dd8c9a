/*
 * Holds two composable lambdas created once when the class loads. Each wraps a
 * RestoreScreenComponentsLambda3 built with a different integer argument and is keyed by the
 * number in its field name.
 */
package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsLambda3;

public final class ComposableSingletons$CallTopBarKt {

    public static final ComposableLambdaImpl lambda$90110707;

    public static final ComposableLambdaImpl _lambda$_1272514582;

    static {
        RestoreScreenComponentsLambda3 content = new RestoreScreenComponentsLambda3(22);
        lambda$90110707 = new ComposableLambdaImpl(content, 90110707, false);
        _lambda$_1272514582 = new ComposableLambdaImpl(new RestoreScreenComponentsLambda3(23), -1272514582, false);
    }
}
