/*
 * Hosts the full emoji picker in Compose inside a box that fills the width at a fixed height of
 * 320 on the theme's surface colour. The two callbacks are checked for change, then passed
 * unchanged to the picker. When the scope is invalidated, the restart block rebuilds the same call
 * through EmojiPanelLambda with classId 0.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import eu.pelnemex.conversations.ui.reactions.EmojiPickerSheetKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EmojiInlinePanelKt {
    /**
     * function1 and function0 must be non-null, as the getClass calls throw otherwise; i carries
     * the caller's change flags.
     */
    public static final void EmojiInlinePanel(Function1 function1, Function0 function0, Modifier modifier, Composer composer, int i) {
        GapComposer gapComposer;
        Modifier modifier2;
        function1.getClass();
        function0.getClass();
        GapComposer composer2 = (GapComposer) composer;
        composer2.startRestartGroup(378997356);
        int i3;
        if ((i & 6) == 0) {
            // Bits 4 and 2 mean the first callback changed or stayed the same; they are computed
            // here only when the caller left them unset.
            i3 = i | (composer2.changedInstance(function1) ? 4 : 2);
        } else {
            i3 = i;
        }
        if ((i & 48) == 0) {
            i3 |= composer2.changedInstance(function0) ? 32 : 16;
        }
        // The third slot is always marked settled, so only the two callbacks or a forced rerun can
        // make the body run.
        int i4 = i3 | 384;
        // The mask picks the force bit and each slot's "same" bit; the body is skipped only when
        // all three report the same and no rerun was forced.
        if (composer2.shouldExecute(i4 & 1, (i4 & 147) != 146)) {
            gapComposer = composer2;
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            modifier2 = companion;
            // The height is fixed at 320, so the panel keeps the same size whatever the picker
            // draws; the colour is read from the current theme.
            Modifier background = ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 320.0f), ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface, ColorKt.RectangleShape);
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            long j = gapComposer.compositeKeyHashCode;
            // The 64-bit composite key hash is folded to an int by XOR of its high and low halves.
            int i5 = (int) (j ^ (j >>> 32));
            PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer, background);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            gapComposer.startReusableNode();
            // A new layout node is created on first insertion and reused afterwards, with its
            // properties refreshed by the Updater calls.
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, boxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, i5, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materializeModifier, ComposeUiNode$Companion.SetModifier);
            // Only the first two parameter slots (mask 126) go to the picker; note that it takes
            // the callbacks as function0 then function1.
            EmojiPickerSheetKt.FullEmojiPicker(i4 & 126, gapComposer, function0, function1);
            // Closes the reusable box node before the restart group ends.
            gapComposer.end(true);
        } else {
            gapComposer = composer2;
            gapComposer.skipToGroupEnd();
            modifier2 = modifier;
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // classId 0 makes the restart block call EmojiInlinePanel again with the same
            // arguments.
            endRestartGroup.block = new EmojiPanelLambda(function1, function0, modifier2, i, 0);
        }
    }
}
