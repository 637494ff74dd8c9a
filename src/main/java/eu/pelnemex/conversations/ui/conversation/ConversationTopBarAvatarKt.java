/*
 * Draws a 44-unit circular conversation avatar in Compose: the bitmap from the caller's loader
 * when it returns one, otherwise the name's first letter in bold white. Both sit over a background
 * colour worked out from the name. The bitmap, the name string, the colour and the semantics block
 * are each remembered in the composition and rebuilt only when their keys change, so the loader
 * runs on the first composition and after an id or name change, not on every recomposition. The
 * children's semantics are replaced by one block built from the localized avatar_for_x text that
 * includes the name.
 */
package eu.pelnemex.conversations.ui.conversation;

import android.graphics.Bitmap;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.TextLambda5;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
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
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.semantics.ClearAndSetSemanticsElement;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.utils.UIHelper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import nu.bi.moya.R;

public final class ConversationTopBarAvatarKt {
    /**
     * The function0 loader must be non-null (getClass throws otherwise) and may return null to
     * fall back to the initial; i carries the caller's change flags for the two parameters.
     */
    public static final void ConversationAvatar(final Conversation conversation, final Function0 function0, Composer composer, final int i) {
        function0.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(-407372003);
        // The low bits record whether each argument changed since the last composition: 4 or 2 for
        // the conversation, and 32 or 16 for the loader unless the caller already decided it.
        int i2 = (gapComposer.changedInstance(conversation) ? 4 : 2) | i;
        if ((i & 48) == 0) {
            i2 |= gapComposer.changedInstance(function0) ? 32 : 16;
        }
        // The body is skipped only when both arguments are known unchanged and no forced rerun
        // (bit 1) was requested; otherwise everything below is recomposed.
        if (gapComposer.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
            // avatar bitmap, reloaded when the conversation id or name changes
            String uuid = conversation.uuid;
            CharSequence name = conversation.getName();
            boolean changedBitmapKeys = gapComposer.changed(uuid) | gapComposer.changed(name);
            Object bitmap = gapComposer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (changedBitmapKeys || bitmap == empty) {
                // A null from the loader is cached like any bitmap, so the letter fallback stays
                // until the id or name changes.
                bitmap = (Bitmap) function0.invoke();
                gapComposer.updateRememberedValue(bitmap);
            }
            Bitmap bitmap2 = (Bitmap) bitmap;
            String uuid2 = conversation.uuid;
            CharSequence name2 = conversation.getName();
            // The string form of the name shares the bitmap's keys, so a rename refreshes both
            // together.
            boolean changedNameKeys = gapComposer.changed(uuid2) | gapComposer.changed(name2);
            Object rememberedName = gapComposer.rememberedValue();
            if (changedNameKeys || rememberedName == empty) {
                rememberedName = conversation.getName().toString();
                gapComposer.updateRememberedValue(rememberedName);
            }
            String string = (String) rememberedName;
            boolean changedString = gapComposer.changed(string);
            Object rememberedValue3 = gapComposer.rememberedValue();
            if (changedString || rememberedValue3 == empty) {
                // The colour depends only on the name string, so the same name always gives the
                // same background across recompositions.
                Color color = new Color(ColorKt.Color(UIHelper.getColorForName(string, false)));
                gapComposer.updateRememberedValue(color);
                rememberedValue3 = color;
            }
            long j = ((Color) rememberedValue3).value;
            String stringResource = MathKt.stringResource(R.string.avatar_for_x, new Object[]{string}, gapComposer);
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier size = SizeKt.size_3ABfNKs(companion, 44.0F);
            RoundedCornerShape shape = RoundedCornerShapeKt.CircleShape;
            // The clip comes before the background, so the colour fills only the circle, not the
            // 44-unit square.
            Modifier background_bw27NRU = ImageKt.background_bw27NRU(ClipKt.clip(size, shape), j, ColorKt.RectangleShape);
            boolean changedDescription = gapComposer.changed(stringResource);
            Object rememberedValue4 = gapComposer.rememberedValue();
            if (changedDescription || rememberedValue4 == empty) {
                // Rebuilt only when the localized description text changes, which follows from a
                // change in the name.
                rememberedValue4 = new ChatInputBarLambda5(stringResource, 2);
                gapComposer.updateRememberedValue(rememberedValue4);
            }
            Function1 semantics = (Function1) rememberedValue4;
            AtomicInteger lastIdentifier = SemanticsModifierKt.lastIdentifier;
            // ClearAndSetSemantics hides the children's own semantics, such as the initial
            // letter's text, and keeps only the remembered block.
            Modifier then = background_bw27NRU.then(new ClearAndSetSemanticsElement(semantics));
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
            long j3 = gapComposer.compositeKeyHashCode;
            // The 64-bit composite key hash is folded to an int by XOR of its high and low halves.
            int i3 = (int) (j3 ^ (j3 >>> 32));
            PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer, then);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            gapComposer.startReusableNode();
            // A new layout node is created on first insertion; on later recompositions the
            // existing node is reused and its properties are updated below.
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, boxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, i3, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materializeModifier, ComposeUiNode$Companion.SetModifier);
            // Each branch uses its own replace group, so a switch between picture, letter and
            // empty replaces the box's content instead of patching it.
            if (bitmap2 != null) {
                gapComposer.startReplaceGroup(2046811474);
                // The image is clipped to the same 44-unit circle so a non-square bitmap does not
                // spill outside the background.
                ImageKt.Image_5h_nEew(new AndroidImageBitmap(bitmap2), null, ClipKt.clip(SizeKt.size_3ABfNKs(companion, 44.0F), shape), gapComposer, 48, 248);
                gapComposer.end(false);
            } else if (string.length() > 0) {
                // no picture: show the first letter of the name
                gapComposer.startReplaceGroup(2047076431);
                // Takes one character and upper-cases it with the root locale, so "bob" gives "B"
                // on any device language.
                String upperCase = StringsKt.take(1, string).toUpperCase(Locale.ROOT);
                upperCase.getClass();
                TextStyle textStyle = ((Typography) gapComposer.consume(TypographyKt.LocalTypography)).titleMedium;
                TextKt.Text_Nvy7gAk(upperCase, null, Color.White, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, gapComposer, 1573248, 0, 131002);
                gapComposer.end(false);
            } else {
                // An empty name draws nothing but still opens a group, so the slot structure stays
                // the same on every path.
                gapComposer.startReplaceGroup(2047297771);
                gapComposer.end(false);
            }
            // Closes the reusable node opened for the box.
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block calls this composable again with the same conversation, loader and
            // flags when the scope is invalidated.
            endRestartGroup.block = new TextLambda5(conversation, function0, i, 14);
        }
    }
}
