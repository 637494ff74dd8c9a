/*
 * Hosts the emoji search content in Compose inside a box that fills the width on the theme's
 * surface colour, with its height set by the content. The change flags of the two callbacks are
 * worked out, the body runs or is skipped, and a restart block through EmojiPanelLambda with
 * classId 1 replays the call on invalidation.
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

import eu.pelnemex.conversations.ui.reactions.EmojiSearchSheetKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EmojiSearchInlinePanelKt {
    /**
     * function1 and function0 must be non-null, as the getClass calls throw otherwise; i carries
     * the caller's change flags.
     */
    public static final void EmojiSearchInlinePanel(Function1 function1, Function0 function0, Modifier modifier, Composer composer, int i) {
        GapComposer gapComposer;
        Modifier modifier2;
        function1.getClass();
        function0.getClass();
        GapComposer composer2 = (GapComposer) composer;
        composer2.startRestartGroup(603147628);
        int i3;
        if ((i & 6) == 0) {
            // Bits 4 and 2 record whether the first callback changed; the caller's own bits are
            // kept when already set.
            i3 = i | (composer2.changedInstance(function1) ? 4 : 2);
        } else {
            i3 = i;
        }
        if ((i & 48) == 0) {
            // Bits 32 and 16 do the same for the second callback.
            i3 |= composer2.changedInstance(function0) ? 32 : 16;
        }
        // The third slot is always marked settled, so the callbacks and a forced rerun alone
        // decide whether the body runs.
        int i4 = i3 | 384;
        // The body is skipped only when every slot reports unchanged and bit 1 is clear.
        if (composer2.shouldExecute(i4 & 1, (i4 & 147) != 146)) {
            gapComposer = composer2;
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            modifier2 = companion;
            // Unlike the picker panel, no height is set here, so the box takes the search
            // content's height.
            Modifier background = ImageKt.background_bw27NRU(SizeKt.fillMaxWidth(companion, 1.0f), ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface, ColorKt.RectangleShape);
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            long j = gapComposer.compositeKeyHashCode;
            // The 64-bit composite key hash is folded to an int by XOR of its two halves.
            int i5 = (int) (j ^ (j >>> 32));
            PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer, background);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            gapComposer.startReusableNode();
            // The node is created when first inserted, otherwise the existing one is reused and
            // updated in place.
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
            // Only the callbacks' flag bits (mask 126) are passed on, and the content takes
            // function0 before function1.
            EmojiSearchSheetKt.EmojiSearchContent(i4 & 126, gapComposer, function0, function1);
            // Closes the reusable box node.
            gapComposer.end(true);
        } else {
            gapComposer = composer2;
            gapComposer.skipToGroupEnd();
            modifier2 = modifier;
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // classId 1 makes the shared restart block call EmojiSearchInlinePanel again with
            // these arguments.
            endRestartGroup.block = new EmojiPanelLambda(function1, function0, modifier2, i, 1);
        }
    }
}
