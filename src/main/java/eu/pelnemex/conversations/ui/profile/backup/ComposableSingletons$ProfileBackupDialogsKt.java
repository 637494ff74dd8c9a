/*
 * Holds nine Compose lambda wrappers as static fields, each built once when the class loads so
 * every reader shares the same instance. Each one wraps a ProfileScreenLambda38 or
 * CombinedContextLambda0 created with an integer argument from 12 to 25. Each passes a key equal
 * to the number in its field name, and the last argument is false for all nine.
 */
package eu.pelnemex.conversations.ui.profile.backup;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.profile.ProfileScreenLambda38;

import kotlin.coroutines.CombinedContextLambda0;

public final class ComposableSingletons$ProfileBackupDialogsKt {
    /**
     * A leading underscore in the field name marks a negative key, as here with -641709654.
     */
    public static final ComposableLambdaImpl _lambda$_641709654 = new ComposableLambdaImpl(new ProfileScreenLambda38(21), -641709654, false);
    public static final ComposableLambdaImpl _lambda$_231099288 = new ComposableLambdaImpl(new ProfileScreenLambda38(22), -231099288, false);
    public static final ComposableLambdaImpl lambda$1083245251 = new ComposableLambdaImpl(new CombinedContextLambda0(12), 1083245251, false);
    public static final ComposableLambdaImpl _lambda$_1358096494 = new ComposableLambdaImpl(new CombinedContextLambda0(13), -1358096494, false);
    public static final ComposableLambdaImpl _lambda$_1795449415 = new ComposableLambdaImpl(new ProfileScreenLambda38(23), -1795449415, false);
    public static final ComposableLambdaImpl lambda$1260953043 = new ComposableLambdaImpl(new ProfileScreenLambda38(24), 1260953043, false);
    public static final ComposableLambdaImpl lambda$607647036 = new ComposableLambdaImpl(new ProfileScreenLambda38(25), 607647036, false);
    public static final ComposableLambdaImpl lambda$375623186 = new ComposableLambdaImpl(new CombinedContextLambda0(14), 375623186, false);
    public static final ComposableLambdaImpl lambda$502500769 = new ComposableLambdaImpl(new CombinedContextLambda0(15), 502500769, false);
}
