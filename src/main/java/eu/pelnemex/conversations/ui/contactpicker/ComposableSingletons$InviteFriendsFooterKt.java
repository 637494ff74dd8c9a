/*
 * Holds the one static composable lambda that InviteFriendsFooter passes to its TextButton as the
 * button content, created once and shared by every use.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.material3.internal.AccessibilityUtilKt$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public final class ComposableSingletons$InviteFriendsFooterKt {
    public static final ComposableLambdaImpl _lambda$_1613955125 = new ComposableLambdaImpl(new AccessibilityUtilKt$$ExternalSyntheticLambda0(27), -1613955125, false);
}
