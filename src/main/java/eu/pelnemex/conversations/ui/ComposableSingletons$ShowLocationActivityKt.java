/*
 * Holds three composable lambda wrappers, created once at class load from one lambda class given
 * arguments 13, 14 and 15. The constructor takes the number first, then the false flag, then the
 * lambda. Two fields carry the _lambda$_ prefix, so their numbers are negative, for example
 * -104565293.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$ShowLocationActivityKt {
    public static final ComposableLambdaImpl lambda$638165930;
    public static final ComposableLambdaImpl _lambda$_104565293;
    public static final ComposableLambdaImpl _lambda$_1666870778;

    static {
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(13);
        lambda$638165930 = new ComposableLambdaImpl(638165930, false, function2);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function22 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(14);
        _lambda$_104565293 = new ComposableLambdaImpl(-104565293, false, function22);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function23 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(15);
        _lambda$_1666870778 = new ComposableLambdaImpl(-1666870778, false, function23);
    }
}
