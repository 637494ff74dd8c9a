/*
 * Draws the row shown for a batch whose files are not all available: it maps each message to a
 * MessageMimeType, picks an icon and a pluralised count label from whether the batch is all
 * videos, all images or mixed, and lays out icon and label in one clickable row. A tap runs
 * onClick and a long press runs onLongClick through messageContentClickable. The function follows
 * the restartable composable pattern: it records which arguments changed, skips its body when none
 * did, and leaves a restart block built from the same arguments.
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
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import com.google.common.base.Ascii;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.utils.MessageMimeType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import nu.bi.coreapp.BinuActivity$$ExternalSyntheticLambda1;
import nu.bi.moya.R;

/**
 * Row shown for a batch whose files are not all on the device: an icon and a count label.
 * The whole row takes clicks and long clicks.
 */
public final class BatchDownloadContentKt {
    public static final void BatchDownloadContent(List messages, Function0 onClick, Function0 onLongClick,
            Modifier modifier, Composer composer, int changed) {
        GapComposer composer1 = (GapComposer) composer;
        composer1.startRestartGroup(1693202815);
        // Each parameter has a three-bit slot above bit 0, holding 2 when the composer saw the
        // same value and 4 when it differs. The modifier slot (0xc00) is set to a fixed pattern
        // without asking the composer, so it never counts as changed.
        int dirty = changed | (composer1.changed(messages) ? 4 : 2) | (composer1.changedInstance(onClick) ? 32 : 16)
                | (composer1.changedInstance(onLongClick) ? 256 : 128) | 0xc00;
        // The mask 0x493 keeps bit 0 and bits 1, 4, 7 and 10, which are the "same" bits of the
        // four slots. The body is skipped only when all four are set and bit 0 is clear. Bit 0 is
        // also passed on as the force flag.
        if (composer1.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            int count = messages.size();
            // Maps the messages to their MIME types in order, in a list presized to the number of
            // messages.
            ArrayList<MessageMimeType> mimeTypes =
                    new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(messages, 10));
            for (Object message : messages) {
                mimeTypes.add(MessageMimeType.Companion.of(((Message) message).getMimeType()));
            }
            // An empty batch counts as neither all videos nor all images.
            boolean allVideos = !mimeTypes.isEmpty();
            for (MessageMimeType type : mimeTypes) {
                if (type != MessageMimeType.VIDEO) {
                    allVideos = false;
                    break;
                }
            }
            // GIFs count as images, so IMAGE, IMAGE, IMAGE_GIF gives allImages true and allVideos
            // false.
            boolean allImages = !mimeTypes.isEmpty();
            for (MessageMimeType type : mimeTypes) {
                if (type != MessageMimeType.IMAGE && type != MessageMimeType.IMAGE_GIF) {
                    allImages = false;
                    break;
                }
            }
            // Only an all-video batch gets the camera icon; image-only and mixed batches share the
            // photo icon.
            int iconRes = allVideos ? R.drawable.ic_attach_videocam : R.drawable.ic_attach_photo;
            // Videos take priority over images, and images over items. The count serves as both
            // the plural selector and the format argument, so three mixed files give
            // download_x_items with 3.
            String label = MathKt.pluralStringResource(allVideos ? R.plurals.download_x_videos
                    : allImages ? R.plurals.download_x_images : R.plurals.download_x_items, count,
                    new Object[]{count}, composer1);
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0F);
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            // The clip comes before the clickable, so the click indication follows the 12 dp
            // rounded corners. The 12 dp horizontal and 8 dp vertical padding lies inside the
            // clickable area, so the whole padded row responds.
            Modifier rowModifier = OffsetKt.padding_VpY3zN4(MessageContentGesturesKt.messageContentClickable(
                    ClipKt.clip(companion, shape), onClick, onLongClick), 12.0F, 8.0F);
            BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
            RowMeasurePolicy policy = RowKt.rowMeasurePolicy(OffsetKt.Start, vertical, composer1, 48);
            long compositeKeyHashCode = composer1.compositeKeyHashCode;
            // Folds the 64-bit composite key into an int by XORing its high and low halves, e.g.
            // 0x0000000100000002 gives 3.
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap map = composer1.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer1, rowModifier);
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            composer1.startReusableNode();
            // A node is created the first time this is composed; afterwards the existing node is
            // reused, and the setters below apply only values that differ.
            if (composer1.inserting) {
                composer1.createNode(constructor);
            } else {
                composer1.useNode();
            }
            Updater.set_impl(composer1, policy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer1, map, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer1, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer1, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composer1, materialized, ComposeUiNode$Companion.SetModifier);
            Painter painter = Ascii.painterResource(iconRes, composer1, 0);
            StaticProvidableCompositionLocal local = ColorSchemeKt.LocalColorScheme;
            long primary = ((ColorScheme) composer1.consume(local)).primary;
            // The icon is decorative (no content description), 28 dp in size and tinted with the
            // theme's primary colour, followed by a 12 dp gap.
            IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(companion, 28.0F), primary, composer1, 440, 0);
            OffsetKt.Spacer(composer1, SizeKt.width_3ABfNKs(companion, 12.0F));
            TextStyle bodyMedium = ((Typography) composer1.consume(TypographyKt.LocalTypography)).bodyMedium;
            FontWeight weight = FontWeight.Medium;
            long onSurface = ((ColorScheme) composer1.consume(local)).onSurface;
            modifier = companion;
            // The label uses the bodyMedium style at Medium weight in the onSurface colour, with
            // soft wrapping turned off.
            TextKt.Text_Nvy7gAk(label, null, onSurface, 0L, null, weight, null, 0L, null, null, 0L, 2, false, 1, 0,
                    bodyMedium, composer1, 1572864, 24960, 110522);
            // Closes the node opened by startReusableNode.
            composer1.end(true);
        } else {
            // Nothing changed, so the output from the previous composition is kept.
            composer1.skipToGroupEnd();
        }
        Modifier restartModifier = modifier;
        RecomposeScopeImpl scope = composer1.endRestartGroup();
        // The scope is null when nothing in this group can invalidate it. Otherwise its block is
        // set from the captured arguments and the caller's changed value, so recomposition can
        // repeat this call.
        if (scope != null) {
            scope.block = new BinuActivity$$ExternalSyntheticLambda1(messages, onClick, onLongClick, restartModifier,
                    changed, 7);
        }
    }
}
