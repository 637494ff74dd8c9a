/*
 * Draws a recording screen with Jetpack Compose: a running timer, an optional limit notice and a
 * bar with cancel and share buttons. RecordingScreen reads a RecordingUiState, turns its elapsed
 * milliseconds into the timer text and passes the labels, a share-enabled flag and both callbacks
 * on to ButtonBar. Both composables follow the same pattern. They compare their arguments with the
 * composer and skip the body when nothing changed; otherwise they emit one layout node (a column
 * or a row) with its children and then register a block so the scope can be recomposed. Neither
 * function calls the callbacks itself; they are only handed to the buttons.
 */
package eu.pelnemex.conversations.ui.recording;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.internal.InlineClassHelperKt;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Horizontal;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.lifecycle.ViewModelProvider$Factory$_CC;

import com.google.common.base.Ascii;

import eu.pelnemex.conversations.ui.BlockContactDialogKt$$ExternalSyntheticLambda4;
import eu.pelnemex.conversations.ui.common.ConfirmDialogKt$$ExternalSyntheticLambda5;
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import nu.bi.coreapp.ui.components.ErrorViewKt$$ExternalSyntheticLambda0;
import nu.bi.moya.R;

import rocks.xmpp.addr.Jid$_CC;

public final class RecordingScreenKt {
    /**
     * Font size for the timer text, computed once from Ascii.getSp(36) when the class loads.
     */
    public static final long TimerFontSize;

    static {
        TimerFontSize = Ascii.getSp(36);
    }

    /**
     * Row with a cancel button and a share button, separated by a thin divider.
     */
    public static final void ButtonBar(int changed, Composer composer, String shareLabel, String cancelLabel,
            Function0 onCancel, Function0 onShare, boolean shareEnabled) {
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(120904564);
        int dirty;
        // Each argument owns a 3-bit slot above bit 0, in the order shareEnabled, shareLabel,
        // cancelLabel, onCancel, onShare; a slot the caller left at zero is filled here with 2
        // when unchanged or 4 when changed, shifted into place.
        if ((changed & 6) == 0) {
            dirty = (gapComposer.changed(shareEnabled) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= gapComposer.changed(shareLabel) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= gapComposer.changed(cancelLabel) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= gapComposer.changedInstance(onCancel) ? 2048 : 1024;
        }
        // Example: RecordingScreen passes its onShare flags shifted into bits 13–15, so this check
        // finds them nonzero and trusts the caller instead of comparing the instance again.
        int dirty2 = (changed & 0x6000) == 0
                ? dirty | (gapComposer.changedInstance(onShare) ? 16384 : 8192)
                : dirty;
        // Mask 0x2493 picks bit 0 and the low bit of each of the five slots, and 9362 is that mask
        // without bit 0. It is met only when every argument reported unchanged, so with, say, a
        // new shareLabel (32 instead of 16) the body runs.
        if (gapComposer.shouldExecute(dirty2 & 1, (dirty2 & 0x2493) != 9362)) {
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier modifier = SizeKt.fillMaxWidth(companion, 1.0F);
            BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
            RowMeasurePolicy policy = RowKt.rowMeasurePolicy(OffsetKt.SpaceEvenly, vertical, gapComposer, 54);
            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            // The 64-bit composite key hash is folded to an int by XORing its high and low halves.
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = gapComposer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(gapComposer, modifier);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            // While inserting, a fresh layout node is created; on recomposition the existing node
            // at this position is reused instead.
            gapComposer.startReusableNode();
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            // Measure policy, composition locals, key hash and modifier are written into the node
            // before its children are emitted, and end(true) below closes it.
            Updater.set_impl(gapComposer, policy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materialized, ComposeUiNode$Companion.SetModifier);
            if (!(1.0F > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
            }
            // Both buttons get weight 1 with fill, so they split equally the width left after the
            // 1-wide divider. Shifting the flags right by 9 moves the onCancel slot into the first
            // argument slot. The default mask 508 differs from the share button's 504 only in the
            // bit for the third argument, so the false given here gives way to that parameter's
            // default.
            CardKt.TextButton(onCancel, new LayoutWeightElement(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0F, true),
                    false, null, null, null,
                    Expect_jvmKt.rememberComposableLambda(-717812877,
                    new ConfirmDialogKt$$ExternalSyntheticLambda5(cancelLabel, 6), gapComposer), gapComposer,
                    dirty2 >> 9 & 0xe | 0x30000000, 508);
            // vertical divider between the two buttons
            BoxKt.Box(ImageKt.background_bw27NRU(SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(companion, 1.0F), 36.0F),
                    MoyaThemeValues.getChromeColors(gapComposer).listDivider, ColorKt.RectangleShape), gapComposer, 0);
            if (!(1.0F > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
            }
            // Flags move the onShare slot (bits 13–15) into the first slot and the shareEnabled
            // slot (bits 1–3) into the third, the one that carries shareEnabled.
            CardKt.TextButton(onShare, new LayoutWeightElement(1.0F > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0F, true),
                    shareEnabled, null, null, null,
                    Expect_jvmKt.rememberComposableLambda(322317020,
                    new ConfirmDialogKt$$ExternalSyntheticLambda5(shareLabel, 7), gapComposer), gapComposer,
                    dirty2 >> 12 & 0xe | 0x30000000 | dirty2 << 6 & 0x380, 504);
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }
        // A null scope means nothing can recompose this call; otherwise the block stored here
        // captures the same arguments so the scope can rerun it.
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new BlockContactDialogKt$$ExternalSyntheticLambda4(changed, shareLabel, cancelLabel,
                    onCancel, onShare, shareEnabled);
        }
    }

    public static final void RecordingScreen(RecordingUiState state, Function0 onCancel, Function0 onShare,
            Composer composer, int changed) {
        // Calling getClass on each argument throws NullPointerException at once if any is null.
        state.getClass();
        onCancel.getClass();
        onShare.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(1274802754);
        // Unlike ButtonBar, all three inputs are compared on every call and OR-ed onto the
        // caller's flags, using slots at bits 1–3, 4–6 and 7–9.
        int dirty = changed | (gapComposer.changed(state) ? 4 : 2) | (gapComposer.changedInstance(onCancel) ? 32 : 16)
                | (gapComposer.changedInstance(onShare) ? 256 : 128);
        // Mask 0x93 covers bit 0 and the low bit of the three slots; the body is skipped only when
        // state, onCancel and onShare all compare unchanged (146).
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            BiasAlignment$Horizontal horizontal = Alignment$Companion.CenterHorizontally;
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier modifier = SizeKt.fillMaxWidth(companion, 1.0F);
            StaticProvidableCompositionLocal colorSchemeLocal = ColorSchemeKt.LocalColorScheme;
            // Background is applied before padding, so the surface colour also fills the 16
            // horizontal and 24 vertical padding around the content.
            Modifier padded = OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(modifier,
                    ((ColorScheme) gapComposer.consume(colorSchemeLocal)).surface, ColorKt.RectangleShape), 16.0F, 24.0F);
            ColumnMeasurePolicy policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, horizontal, gapComposer, 48);
            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = gapComposer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(gapComposer, padded);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            gapComposer.startReusableNode();
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, policy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materialized, ComposeUiNode$Companion.SetModifier);
            // timer text in the form m:ss.t
            long elapsedMs = state.elapsedMs;
            // Example: 125,430 ms gives minutes 2, seconds 125 % 60 = 5 and tenths 1254 % 10 = 4;
            // because 5 is below 10 the seconds text is built by the other branch, and the result
            // ends in ".4".
            long minutes = elapsedMs / 60000L;
            long seconds = elapsedMs / 1000L % 60L;
            long tenths = elapsedMs / 100L % 10L;
            String timerText = minutes + ":"
                    + (seconds < 10L ? ViewModelProvider$Factory$_CC.m(seconds, "0") : String.valueOf(seconds))
                    + "." + tenths;
            FontWeight weight = FontWeight.Bold;
            // Monospace keeps every digit the same width, and the timer is drawn bold in the
            // onSurface colour.
            TextKt.Text_Nvy7gAk(timerText, null, ((ColorScheme) gapComposer.consume(colorSchemeLocal)).onSurface,
                    TimerFontSize, null, weight, FontFamily.Monospace, 0L, null, null, 0L, 0, false, 0, 0, null,
                    gapComposer, 1597440, 0, 261930);
            // Each branch opens its own replace group with a distinct key, so switching between
            // showing and hiding the notice replaces that part of the tree; the empty group in the
            // else branch keeps the structure balanced.
            if (state.limitActive) {
                gapComposer.startReplaceGroup(-2106535601);
                OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 8.0F));
                String limitText;
                // When the maximum is reached the maximum_reached text is shown; otherwise
                // recording_maximum is formatted with the literal "60".
                if (state.isMaxReached) {
                    limitText = Jid$_CC.m(gapComposer, -2106428806, R.string.maximum_reached, gapComposer, false);
                } else {
                    gapComposer.startReplaceGroup(-2106342409);
                    limitText = MathKt.stringResource(R.string.recording_maximum, new Object[]{"60"}, gapComposer);
                    gapComposer.end(false);
                }
                TextStyle bodyMedium = ((Typography) gapComposer.consume(TypographyKt.LocalTypography)).bodyMedium;
                TextKt.Text_Nvy7gAk(limitText, null, ((ColorScheme) gapComposer.consume(colorSchemeLocal)).onSurfaceVariant,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, gapComposer, 0, 0, 131066);
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(-2106079126);
                gapComposer.end(false);
            }
            OffsetKt.Spacer(gapComposer, SizeKt.height_3ABfNKs(companion, 24.0F));
            boolean isSaving = state.isSaving;
            // Share is enabled only when the recording is neither saving nor failed, and while
            // saving its label switches to please_wait.
            boolean canShare = !isSaving && !state.recordingFailed;
            // Shifting by 6 and masking with 0xfc00 moves this call's onCancel and onShare slots
            // into ButtonBar's fourth and fifth slots. For example, a changed onCancel (32)
            // becomes 2048, ButtonBar's changed value for that slot; its three other slots stay
            // zero so ButtonBar checks them itself.
            ButtonBar(0xfc00 & dirty << 6, gapComposer,
                    MathKt.stringResource(isSaving ? R.string.please_wait : R.string.share, gapComposer),
                    MathKt.stringResource(R.string.cancel, gapComposer), onCancel, onShare, canShare);
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            // The stored block captures state, both callbacks and the original changed flags for a
            // later recomposition.
            scope.block = new ErrorViewKt$$ExternalSyntheticLambda0((Object) state, (Object) onCancel,
                    (Object) onShare, changed, 25);
        }
    }
}
