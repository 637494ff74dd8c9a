/*
 * Renders the status line for a message whose file transfer is being checked, received, sent or
 * offered, or has failed, as a Compose row with an optional spinner and a text. The composable
 * reads the message's transferable and maps its status to a localized string that embeds a file
 * description derived from the MIME type. It then lays out a clipped, padded row, and only the
 * failed status makes that row clickable. Every exit closes the restart group it opened and
 * installs a restart block, so the runtime can call the function again with the same arguments
 * when it recomposes.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.text.TextStyle;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.Transferable;
import eu.pelnemex.conversations.utils.MessageMimeType;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import nu.bi.moya.R;

import rocks.xmpp.addr.Jid$_CC;

public final class TransferProgressContentKt {
    /**
     * Message, onClick and onLongClick are null-checked by getClass, which throws on null; changed
     * carries the caller's per-parameter change bits and is merged into dirty.
     */
    public static final void TransferProgressContent(Message message, long contentColor, Function0 onClick, Function0 onLongClick, Modifier modifier, Composer composer, final int changed) {
        int dirty;
        Modifier restartModifier;
        String progress;
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        message.getClass();
        onClick.getClass();
        onLongClick.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(1968913324);
        // Each parameter owns a bit slot: 4 versus 2 for message and 256 versus 128 for onClick
        // record whether the instance differs from the one stored last time. onLongClick is only
        // compared when the caller left its slot (3072) empty, and 24576 fills the modifier slot
        // in every case.
        dirty = (gapComposer.changedInstance(message) ? 4 : 2) | changed | (gapComposer.changedInstance(onClick) ? 256 : 128);
        if ((changed & 3072) == 0) {
            dirty |= gapComposer.changedInstance(onLongClick) ? 2048 : 1024;
        }
        dirty |= 24576;
        // Skipping is possible only when the masked bits equal 9346. For example, message
        // unchanged (2), onClick unchanged (128), onLongClick unchanged (1024) and the fixed 8192
        // with bit 0 clear sum to 9346, so the previous output is kept and the caller's modifier
        // goes to the restart block.
        if (!gapComposer.shouldExecute(dirty & 1, (dirty & 9347) != 9346)) {
            gapComposer.skipToGroupEnd();
            restartModifier = modifier;
        } else {
            Transferable transferable = message.transferable;
            // Without a transferable nothing is drawn. This path returns before the shared
            // endRestartGroup at the end, so it must close the restart group itself; block id 0
            // re-runs this function when the scope is invalidated.
            if (transferable == null) {
                RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block = new TransferProgressContentLambda0(message, contentColor, onClick, onLongClick, changed, 0);
                    return;
                }
                return;
            }
            int status = transferable.getStatus();
            String mimeType = message.getMimeType();
            MessageMimeType.Companion.getClass();
            // The MIME type selects a file-description resource whose text becomes the first
            // format argument of every status string except the failed one.
            String stringResource = MathKt.stringResource(MessageMimeType.Companion.of(mimeType).fileDescriptionString, gapComposer);
            // 513 checking, 514 failed, 516 receiving, 519 sending or offering
            if (status != 513) {
                if (status != 514) {
                    if (status != 516) {
                        if (status != 519) {
                            // Any other status emits an empty replace group, draws nothing and
                            // closes the restart group itself before returning, with block id 1.
                            gapComposer.startReplaceGroup(-470364368);
                            gapComposer.end(false);
                            RecomposeScopeImpl endRestartGroup2 = gapComposer.endRestartGroup();
                            if (endRestartGroup2 != null) {
                                endRestartGroup2.block = new TransferProgressContentLambda0(message, contentColor, onClick, onLongClick, changed, 1);
                                return;
                            }
                            return;
                        } else if (message.status == 6) {
                            gapComposer.startReplaceGroup(-471050801);
                            gapComposer.startReplaceGroup(-470996520);
                            progress = MathKt.stringResource(R.string.offering_x_file, new Object[]{stringResource}, gapComposer);
                            gapComposer.end(false);
                            gapComposer.end(false);
                        } else {
                            gapComposer.startReplaceGroup(-471050801);
                            gapComposer.startReplaceGroup(-470897351);
                            progress = MathKt.stringResource(R.string.sending_x_file, new Object[]{stringResource}, gapComposer);
                            gapComposer.end(false);
                            gapComposer.end(false);
                        }
                    } else {
                        gapComposer.startReplaceGroup(-1954847743);
                        // Receiving is the only text with a second argument,
                        // transferable.getProgress(). For example, a file description and 42 fill
                        // the two placeholders of receiving_x_file.
                        progress = MathKt.stringResource(R.string.receiving_x_file, new Object[]{stringResource, Integer.valueOf(transferable.getProgress())}, gapComposer);
                        gapComposer.end(false);
                    }
                } else {
                    // The failed text takes no file description; the helper receives its own group
                    // key, the resource id and the composer.
                    progress = Jid$_CC.m(gapComposer, -1954837918, R.string.file_transmission_failed, gapComposer, false);
                }
            } else {
                gapComposer.startReplaceGroup(-1954841371);
                progress = MathKt.stringResource(R.string.checking_x, new Object[]{stringResource}, gapComposer);
                gapComposer.end(false);
            }
            // a spinner is shown while the transfer is still running
            boolean showSpinner = status == 519 || status == 516 || status == 513;
            // The clip is applied before the padding, so the click area and the content share the
            // 12-unit rounded outline while the 12 horizontal and 8 vertical padding stays inside
            // it.
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f);
            Modifier clip = ClipKt.clip(companion, shape);
            Modifier contentModifier;
            // Only a failed transfer reacts to taps and long presses. The other branch still opens
            // and closes an empty group under a different key, so the composer can tell the two
            // branches apart.
            if (status == 514) {
                gapComposer.startReplaceGroup(-470063079);
                contentModifier = MessageContentGesturesKt.messageContentClickable(clip, onClick, onLongClick);
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(-469967041);
                gapComposer.end(false);
                contentModifier = clip;
            }
            Modifier then = OffsetKt.padding_VpY3zN4(contentModifier, 12.0f, 8.0f);
            BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
            RowMeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, gapComposer, 48);
            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            // The 64-bit composite key is folded into an int by XORing its upper half into its
            // lower half before it is written to the node.
            int compositeKeyHash = (int) (compositeKeyHashCode ^ (compositeKeyHashCode >>> 32));
            PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier(gapComposer, then);
            ComposeUiNode.Companion_2.getClass();
            gapComposer.startReusableNode();
            // On first composition a new layout node is created; on later passes the existing node
            // is reused and only the values set below are updated.
            if (gapComposer.inserting) {
                gapComposer.createNode(ComposeUiNode$Companion.Constructor_2);
            } else {
                gapComposer.useNode();
            }
            Updater.set_impl(gapComposer, rowMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, Integer.valueOf(compositeKeyHash), ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materializeModifier, ComposeUiNode$Companion.SetModifier);
            // The spinner is 20 units wide with a 2-unit stroke in the theme's primary color,
            // followed by a 10-unit gap before the text. A failed status leaves both out.
            if (showSpinner) {
                gapComposer.startReplaceGroup(-1189224075);
                Modifier size = SizeKt.size_3ABfNKs(companion, 20.0f);
                ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(size, ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).primary, 2.0f, 0L, 0, 0.0f, gapComposer, 390, 56);
                OffsetKt.Spacer(gapComposer, SizeKt.width_3ABfNKs(companion, 10.0f));
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(-1188973254);
                gapComposer.end(false);
            }
            // The text takes its style and color from the current theme, bodyMedium and onSurface.
            TextStyle bodyMedium = ((Typography) gapComposer.consume(TypographyKt.LocalTypography)).bodyMedium;
            TextKt.Text_Nvy7gAk(progress, null, ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).onSurface, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, gapComposer, 0, 0, 131066);
            // end(true) closes the node group opened by startReusableNode.
            gapComposer.end(true);
            // After a full run the restart block receives the default Modifier, while the skip
            // path passes the caller's modifier through.
            restartModifier = companion;
        }
        RecomposeScopeImpl endRestartGroup3 = gapComposer.endRestartGroup();
        if (endRestartGroup3 != null) {
            // Block id 2 with restartModifier is installed for both the skipped path and the drawn
            // path.
            endRestartGroup3.block = new CalendarRequestContentLambda0(message, contentColor, onClick, onLongClick, restartModifier, changed, 2);
        }
    }
}
