/*
 * Renders a batch of messages as one bubble. It checks which member files are available, sums
 * their sizes, and passes the primary message plus an attachment slot to MessageBubble. The slot
 * shows ImageBatchContent when no member is missing and BatchDownloadContent otherwise; the
 * download callback is built from the list of missing members. Callbacks given to child
 * composables are remembered and rebuilt only when the values they capture change. Argument
 * changes are packed into $dirty and $dirty2; the body is skipped when nothing changed, and a
 * restart block calls the function again with the same arguments.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.ColorKt;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.Transferable;
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A batch of messages rendered as one transcript row inside a [MessageBubble] for the batch's
 * primary message. The bubble holds the image mosaic ([ImageBatchContent]) when every file is
 * present or being transferred, otherwise a single download row ([BatchDownloadContent]).
 */
public final class BatchMessageListItemKt {
  /** Tint drawn behind a selected batch. */
  public static final long SELECTED_BATCH_OVERLAY = ColorKt.Color(100, 90, 149, 60);

  public static final void BatchMessageListItem(final ChatRow.Batch batch, final long account, final Conversation conversation, final boolean isMine, final boolean selected, final boolean isMaterialYou, final Function1 batchCellsFor, final Function0 onBatchReadyForSave, final Function1 onItemTap, final Function1 onItemRetry, final Function0 onSelect, final Function1 onShowReactionDetails, final Function1 menuHandler, final Modifier modifier, final Function1 onTapBatchReaction, Composer $composer, final int $changed) {
    final List members = batch.messages;
    GapComposer $composer2 = (GapComposer) $composer;
    $composer2.startRestartGroup(996234988);
    int $dirty = $changed;
    // Parameters fill three-bit slots of $dirty in order, with 2 for unchanged and 4 for changed;
    // the first ten parameters use $dirty up to bit 30.
    $dirty |= $composer2.changedInstance(batch) ? 4 : 2;
    $dirty |= $composer2.changed(account) ? 32 : 16;
    $dirty |= $composer2.changedInstance(conversation) ? 256 : 128;
    $dirty |= $composer2.changed(isMine) ? 2048 : 1024;
    $dirty |= $composer2.changed(selected) ? 16384 : 8192;
    $dirty |= $composer2.changed(isMaterialYou) ? 131072 : 65536;
    $dirty |= $composer2.changedInstance(batchCellsFor) ? 1048576 : 524288;
    $dirty |= $composer2.changedInstance(onBatchReadyForSave) ? 8388608 : 4194304;
    $dirty |= $composer2.changedInstance(onItemTap) ? 67108864 : 33554432;
    $dirty |= $composer2.changedInstance(onItemRetry) ? 536870912 : 268435456;
    // The last five parameters start again at bit 1 in $dirty2, and the fixed 0xc00 slot keeps the
    // modifier out of the comparison. The test for menuHandler is written inverted but still
    // yields 256 when changed and 128 when unchanged.
    int $dirty2 = ($composer2.changedInstance(onSelect) ? 4 : 2) | ($composer2.changedInstance(onShowReactionDetails) ? 32 : 16)
        | (!$composer2.changedInstance(menuHandler) ? 128 : 256) | 0xc00
        | ($composer2.changedInstance(onTapBatchReaction) ? 16384 : 8192);
    boolean edited = false;
    Modifier restartModifier;
    // The body is skipped only when every "same" bit picked by 0x12492493 and 0x2493 is set and
    // bit 0 of $dirty is clear.
    if ($composer2.shouldExecute($dirty & 1, ($dirty & 0x12492493) != 306783378 || ($dirty2 & 0x2493) != 9362)) {
      Message digest = batch.getPrimary();
      // A positive status on the primary message flags a send problem; zero or a negative status
      // does not.
      boolean sendProblem = digest.status > 0;
      if (conversation != null && conversation.mode == 1) {
        edited = true;
      }
      // Sizes are summed over all members, with a null size counting as 0, e.g. 1000, null, 500
      // gives 1500. A total of 0 is later passed to the bubble as null.
      long totalSize = 0L;
      for (Object member : members) {
        Long size = ((Message) member).getFileParams().size;
        totalSize += size != null ? size.longValue() : 0L;
      }
      // Reading the resolver from the composition local ties this item to that local's value. The
      // resolver maps a Message to a File or to null.
      Function1 localMessageFileResolver = (Function1) $composer2.consume(LocalMessageFileResolverKt.LocalMessageFileResolver);
      final ArrayList missing = new ArrayList<>();
      for (Object element : members) {
        Message message2 = (Message) element;
        File file = (File) localMessageFileResolver.invoke(message2);
        // A member is missing when it has no existing file and its transferable's status is none
        // of 516, 513 or 519. For example, a member with no file and a null transferable is
        // missing, while one with no file and status 513 is not.
        if (file == null || !file.exists()) {
          Transferable transferable = message2.transferable;
          Integer status = transferable != null ? transferable.getStatus() : null;
          boolean inFlight = status != null && (status == 516 || status == 513 || status == 519);
          if (!inFlight) {
            missing.add(element);
          }
        }
      }
      // True when every member either has its file or has one of those statuses, and also for an
      // empty batch.
      final boolean allOnDisk = missing.isEmpty();
      Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
      Modifier itemModifier;
      if (selected) {
        itemModifier = ImageKt.background_bw27NRU(companion, SELECTED_BATCH_OVERLAY, ColorKt.RectangleShape);
      } else {
        itemModifier = companion;
      }
      // Slot 9 (0xe000000) belongs to onItemTap, and 67108864 is its "changed" value. The tap
      // callback is rebuilt when onItemTap changed, when the digest instance differs, or on first
      // composition; otherwise the stored instance is reused.
      boolean invalid = ($dirty & 0xe000000) == 67108864 | $composer2.changedInstance(digest);
      Object it2 = $composer2.rememberedValue();
      if (invalid || it2 == Composer$Companion.Empty) {
        it2 = new MessageBubbleKt$$ExternalSyntheticLambda2(onItemTap, digest, 1);
        $composer2.updateRememberedValue(it2);
      }
      Function0 rememberCallback = (Function0) it2;
      Long l = totalSize > 0L ? Long.valueOf(totalSize) : null;
      // The slot content reads allOnDisk and missing as captured in this pass.
      // rememberComposableLambda keeps one lambda object across passes while updating its body.
      ComposableLambdaImpl attachmentContent = Expect_jvmKt.rememberComposableLambda(693184761, new Function2() {
        public final Object invoke(Object p1, Object p2) {
          GapComposer $composer3 = (GapComposer) p1;
          int changed = (Integer) p2;
          if ($composer3.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // The two branches use separate replace groups, so when allOnDisk flips, the
            // remembered values of one branch are replaced rather than reused by the other.
            if (allOnDisk) {
              // Every file is present or being transferred: the image mosaic.
              $composer3.startReplaceGroup(464733328);
              // The cell action wraps batch and onItemRetry, and is rebuilt when either of them
              // changes.
              boolean invalid2 = $composer3.changedInstance(batch) | $composer3.changed(onItemRetry);
              Object cellAction = $composer3.rememberedValue();
              if (invalid2 || cellAction == Composer$Companion.Empty) {
                cellAction = new TextMessageContentKt$$ExternalSyntheticLambda3(batch, 1, onItemRetry);
                $composer3.updateRememberedValue(cellAction);
              }
              ImageBatchContentKt.ImageBatchContent(members, account, (Function1) cellAction, onBatchReadyForSave, null, menuHandler, $composer3, 0);
              $composer3.end(false);
            } else {
              // Some files are missing: one row that fetches them.
              $composer3.startReplaceGroup(464493016);
              // The download action wraps onShowReactionDetails and the missing list, and is
              // rebuilt when either differs. BatchDownloadContent gets it as the tap handler and
              // onBatchReadyForSave as the long-press handler.
              boolean invalid2 = $composer3.changed(onShowReactionDetails) | $composer3.changedInstance(missing);
              Object download = $composer3.rememberedValue();
              if (invalid2 || download == Composer$Companion.Empty) {
                download = new QuickResponsesRowKt$$ExternalSyntheticLambda3(onShowReactionDetails, 1, missing);
                $composer3.updateRememberedValue(download);
              }
              BatchDownloadContentKt.BatchDownloadContent(members, (Function0) download, onBatchReadyForSave, null, $composer3, 0);
              $composer3.end(false);
            }
          } else {
            $composer3.skipToGroupEnd();
          }
          return Unit.INSTANCE;
        }
      }, $composer2);
      // MessageBubble's changed flags are rebuilt by moving each slot to the position of the
      // matching parameter. For example, isMine is in slot 4 here (bits 10–12) but slot 5 there,
      // so $dirty << 3 & 0xe000 moves it to bits 13–15. The account slot (0x70) stays in place
      // because account is second in both parameter lists.
      int shifted = $dirty >> 3;
      MessageBubbleKt.MessageBubble(digest, account, sendProblem, edited, isMine, batchCellsFor, onBatchReadyForSave, rememberCallback, itemModifier, l, isMaterialYou, onSelect, onTapBatchReaction, null, attachmentContent, $composer2,
          $dirty & 0x70 | $dirty << 3 & 0xe000 | 0x70000 & shifted | shifted & 0x380000,
          $dirty >> 15 & 0xe | 0x6000 | $dirty2 << 3 & 0x70 | $dirty2 >> 6 & 0x380, 8192);
      restartModifier = companion;
    } else {
      $composer2.skipToGroupEnd();
      restartModifier = modifier;
    }
    // When a scope is returned, its block calls this function again with the captured arguments
    // and restartModifier.
    RecomposeScopeImpl endRestartGroup = $composer2.endRestartGroup();
    if (endRestartGroup != null) {
      endRestartGroup.block = new Function2() {
        public final Object invoke(Object p$composer, Object p$changed) {
          BatchMessageListItem(batch, account, conversation, isMine, selected, isMaterialYou, batchCellsFor, onBatchReadyForSave, onItemTap, onItemRetry, onSelect, onShowReactionDetails, menuHandler, restartModifier, onTapBatchReaction, (Composer) p$composer, Updater.updateChangedFlags(9));
          return Unit.INSTANCE;
        }
      };
    }
  }
}
