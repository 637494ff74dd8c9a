/*
 * Composes one avatar Box and decides, from packed flag bits, whether it has to be rebuilt at all.
 * Each input has a three-bit slot: the caller fills it, or the composer compares the value with
 * the last one. When every slot reads unchanged, the body is skipped. Otherwise the colour and the
 * semantics lambda are reused from the slot table unless their inputs changed. On exit
 * AvatarBoxCallback is registered so that Compose can re-run this call on its own.
 */
package eu.pelnemex.conversations.ui.common;

import android.graphics.Bitmap;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.ImageLambda0;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.semantics.SemanticsModifierKt;

import eu.pelnemex.conversations.utils.UIHelper;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import nu.bi.moya.R;

/**
 * Reusable avatar composable. Renders a circle in a deterministic colour derived
 * from the display name via [UIHelper.getColorForName]. When a [Bitmap] is supplied it is
 * rendered on top of the coloured background as a circular image.
 */
public final class AvatarBoxKt {
    /** Shared avatar box for contact display. */
    public static final void AvatarBox_942rkJo(String name, Bitmap bitmap, float size, Modifier modifier,
            Composer composer, int changedFlags) {
        GapComposer startRestartGroup = (GapComposer) composer;
        // The group key must stay fixed and pairs with endRestartGroup below; every path between
        // them must leave the composer's groups balanced.
        startRestartGroup.startRestartGroup(873108881);
        int dirty;
        // A zero name slot means the caller did not know, so the composer compares the value: 4
        // records a change and 2 records the same value. For example, changedFlags 0 with a new
        // name gives dirty 4.
        if ((changedFlags & 6) == 0) {
            dirty = (startRestartGroup.changed(name) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 0x30) == 0) {
            // The bitmap is compared by instance, so a new Bitmap object counts as changed even if
            // its pixels are identical: 32 means changed, 16 means same.
            dirty |= startRestartGroup.changedInstance(bitmap) ? 32 : 16;
        }
        // Size fills the third slot (256 changed, 128 same), and 0xc00 fills the modifier's slot
        // without any comparison, so the modifier alone never marks the call as changed.
        int i = ((changedFlags & 0x180) == 0 ? dirty | (startRestartGroup.changed(size) ? 256 : 128) : dirty) | 0xc00;
        Modifier scopeModifier;
        // Skip the body when no input changed
        if (startRestartGroup.shouldExecute(i & 1, (i & 0x493) != 1170)) {
            // True only when the composer itself detected a change; a same or static slot supplied
            // by the caller leaves it false, so the remembered colour is kept.
            boolean nameChanged = (i & 0xe) == 4;
            // Background colour is remembered and recomputed only when the name changes
            Object rememberedColor = startRestartGroup.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // Composer.Empty comes back on the first composition, when nothing is stored yet, so
            // the colour is always computed at least once.
            if (nameChanged || rememberedColor == empty) {
                long colorValue = ColorKt.Color(UIHelper.getColorForName(name, false));
                rememberedColor = new Color(colorValue);
                startRestartGroup.updateRememberedValue(rememberedColor);
            }
            long j = ((Color) rememberedColor).value;
            String charSequenceArgument = MathKt.stringResource(R.string.avatar_for_x, new Object[]{name}, startRestartGroup);
            scopeModifier = Modifier$Companion.$$INSTANCE;
            Modifier modifierSize = SizeKt.size_3ABfNKs(scopeModifier, size);
            RoundedCornerShape circleShape = RoundedCornerShapeKt.CircleShape;
            Modifier modifierBackground = ImageKt.background_bw27NRU(ClipKt.clip(modifierSize, circleShape), j,
                    ColorKt.RectangleShape);
            // The semantics lambda is keyed on the localized description, so a new lambda is
            // created only when that text changes.
            boolean descriptionChanged = startRestartGroup.changed(charSequenceArgument);
            Object rememberedValue = startRestartGroup.rememberedValue();
            if (descriptionChanged || rememberedValue == empty) {
                rememberedValue = new ImageLambda0(charSequenceArgument, 3);
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            Modifier modifierSemantics = SemanticsModifierKt.semantics(modifierBackground, false, (Function1) rememberedValue);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
            long compositeKeyHashCode = startRestartGroup.compositeKeyHashCode;
            // Folds the 64-bit key hash into an int by XOR of its high and low halves; for
            // example, 0x00000001_00000002 becomes 3.
            int keyHash = (int) (compositeKeyHashCode >>> 32 ^ compositeKeyHashCode);
            PersistentCompositionLocalHashMap compositionLocalMap = startRestartGroup.currentCompositionLocalScope();
            Modifier modifierMaterialize = AbsoluteAlignment.materializeModifier(startRestartGroup, modifierSemantics);
            // Box layout node hosting the optional bitmap
            LayoutNode$Companion$Constructor$1 nodeConstructor = ComposeUiNode$Companion.Constructor_2;
            startRestartGroup.startReusableNode();
            if (startRestartGroup.inserting) {
                startRestartGroup.createNode(nodeConstructor);
            } else {
                startRestartGroup.useNode();
            }
            // Each setter writes to the node only when the node is new or the value differs from
            // the stored one.
            Updater.set_impl(startRestartGroup, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(startRestartGroup, compositionLocalMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(startRestartGroup, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(startRestartGroup, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(startRestartGroup, modifierMaterialize, ComposeUiNode$Companion.SetModifier);
            // The two branches use distinct replace-group keys, so switching between a bitmap and
            // none replaces the group instead of misreading slots.
            if (bitmap != null) {
                startRestartGroup.startReplaceGroup(683351617);
                // Sized and clipped like the box, the image exactly covers the coloured circle;
                // its content description is null because the box carries the label.
                ImageKt.Image_5h_nEew(new AndroidImageBitmap(bitmap), null,
                        ClipKt.clip(SizeKt.size_3ABfNKs(scopeModifier, size), circleShape), startRestartGroup, 48, 248);
                startRestartGroup.end(false);
            } else {
                startRestartGroup.startReplaceGroup(683545739);
                startRestartGroup.end(false);
            }
            startRestartGroup.end(true);
        } else {
            startRestartGroup.skipToGroupEnd();
            scopeModifier = modifier;
        }
        RecomposeScopeImpl scope = startRestartGroup.endRestartGroup();
        // A null scope means Compose will not restart this group, so no callback is registered.
        if (scope != null) {
            scope.block = new AvatarBoxCallback(name, bitmap, size, scopeModifier, changedFlags);
        }
    }
}
