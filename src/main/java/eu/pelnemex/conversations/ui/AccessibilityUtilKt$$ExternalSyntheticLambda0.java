/*
 * Runs one of two location composables, chosen by the stored variant. invoke unpacks the Composer
 * and the changed-flags integer that Compose passes, hands both to the chosen composable, and
 * returns Unit.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Body of the share-location screen's composable singletons, merged into one class: the variant
 * picks it (21 the text shown while no position is known, 22 the top bar's back icon).
 */
public final class AccessibilityUtilKt$$ExternalSyntheticLambda0 implements Function2 {
    public final int variant;

    public AccessibilityUtilKt$$ExternalSyntheticLambda0(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = ((Integer) p1).intValue();
        // Only 21 is tested, so every other variant, not just 22, draws the back icon.
        if (variant == 21) {
            ShareLocationActivityKt.ShareLocationUnknown(composer, changed);
        } else {
            ShowLocationActivityKt.ShowLocationBackIcon(composer, changed);
        }
        return Unit.INSTANCE;
    }
}
