/*
 * Holds four static ComposableLambdaImpl singletons, each built once at class load with its own
 * integer key. Three of them wrap the same lambda class and differ only in the integer passed to
 * it.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.material3.internal.AccessibilityUtilKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentKt$$ExternalSyntheticLambda5;

public final class ComposableSingletons$EnterJidDialogKt {
    public static final ComposableLambdaImpl lambda$365374616 = new ComposableLambdaImpl(new AccessibilityUtilKt$$ExternalSyntheticLambda0(26), 365374616, false);
    /**
     * A leading underscore in a field name stands for a minus sign in its key.
     */
    public static final ComposableLambdaImpl _lambda$_296980029 = new ComposableLambdaImpl(new VCardMessageContentKt$$ExternalSyntheticLambda5(2, (byte) 0), -296980029, false);
    public static final ComposableLambdaImpl lambda$663696568 = new ComposableLambdaImpl(new VCardMessageContentKt$$ExternalSyntheticLambda5(3, (byte) 0), 663696568, false);
    public static final ComposableLambdaImpl _lambda$_1376978537 = new ComposableLambdaImpl(new VCardMessageContentKt$$ExternalSyntheticLambda5(4, (byte) 0), -1376978537, false);
}
