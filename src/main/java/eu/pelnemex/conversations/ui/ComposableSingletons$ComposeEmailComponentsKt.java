/*
 * Holds six composable lambda wrappers, all created once at class load and stored in static final
 * fields for reuse. Every body comes from the same lambda class, given consecutive arguments 6
 * through 11 in field order. Each wrapper is built with the number from its field name and the
 * flag false.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.backup.RestoreScreenComponentsKt$$ExternalSyntheticLambda3;

public final class ComposableSingletons$ComposeEmailComponentsKt {
    public static final ComposableLambdaImpl lambda$1982190893;
    public static final ComposableLambdaImpl lambda$1902889686;
    public static final ComposableLambdaImpl lambda$2143343944;
    public static final ComposableLambdaImpl lambda$1363151495;
    public static final ComposableLambdaImpl _lambda$_1881946586;
    public static final ComposableLambdaImpl lambda$18464168;

    static {
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function2 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(6);
        lambda$1982190893 = new ComposableLambdaImpl(function2, 1982190893, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function22 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(7);
        lambda$1902889686 = new ComposableLambdaImpl(function22, 1902889686, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function23 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(8);
        lambda$2143343944 = new ComposableLambdaImpl(function23, 2143343944, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function24 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(9);
        lambda$1363151495 = new ComposableLambdaImpl(function24, 1363151495, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function25 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(10);
        // The underscore prefix marks a negative number: _lambda$_1881946586 is given -1881946586,
        // while the other five numbers are positive.
        _lambda$_1881946586 = new ComposableLambdaImpl(function25, -1881946586, false);
        RestoreScreenComponentsKt$$ExternalSyntheticLambda3 function26 = new RestoreScreenComponentsKt$$ExternalSyntheticLambda3(11);
        lambda$18464168 = new ComposableLambdaImpl(function26, 18464168, false);
    }
}
