/*
 * Lays out a message's media batch as a rounded tile 240dp wide with up to four cells, choosing
 * the layout from how many items are shown. Each cell shows a thumbnail, a progress spinner or a
 * failure tile. ImageBatchContent keeps the first four items and counts the rest as overflow. It
 * bundles the callbacks into one BatchCellActions that each layout passes down unchanged, and each
 * layout only arranges Cell calls by weight and gives each cell its index in the batch. Cell reads
 * a file resolver and a decodability probe from composition locals and derives its state from the
 * transfer status, the resolved file and a load-failure flag. The batch-wide retryEpoch plus a
 * per-cell counter keys its remembered state, so a retry resolves the file and loads the thumbnail
 * again.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.common.LocalMediaDecodableProbe
import eu.pelnemex.conversations.ui.common.MediaLoadFailureTile
import eu.pelnemex.conversations.ui.common.MediaThumbnailImage
import eu.pelnemex.conversations.ui.common.MediaTileState
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt.LocalMessageFileResolver
import eu.pelnemex.conversations.utils.MessageMimeType
import java.io.File

/** Edge length of the square batch layouts and width of the two-item layout. */
private val SINGLE_BATCH_TILE_SIZE = 240.dp

/** Fixed height for the two-item batch layout. */
private val TWO_BATCH_TILE_HEIGHT = 120.dp

/** Scrim behind the "+N" overflow badge. */
val OVERLAY_COLOR = Color(0, 0, 0, 153)
/**
 * Edge length of the spinner a cell shows while its transfer is in progress.
 */
val LOADER_SIZE = 28.dp

/**
 * Renders media batches according to their item count.
 *
 *   1 → single square cell
 *   2 → two equal cells side by side
 *   3 → large cell on top, two cells side by side below
 *   4 up → 2×2 grid; the "+N" badge overlays the fourth cell when present
 */
@Composable
fun ImageBatchContent(
    items: List<Message>,
    retryEpoch: Long,
    onClick: (Int) -> Unit,
    onLongPress: () -> Unit,
    modifier: Modifier = Modifier,
    onAction: (Message) -> Unit
) {
    // Only the first four items get cells; later items are only counted. For example, 7 items show
    // items 0 to 3 and leave an overflow of 3, shown as "+3".
    val visible = items.take(4)
    // coerceAtLeast keeps batches of four or fewer at 0, so no badge appears; 2 items give -2,
    // which becomes 0.
    val overflow = (items.size - 4).coerceAtLeast(0)
    // One instance is built per composition of this function and shared by every cell, so all
    // cells report through the same callbacks.
    val actions = BatchCellActions(onClick, onLongPress, onAction)

    when (visible.size) {
        // An empty batch emits nothing, not even an empty tile.
        0 -> Unit
        1 ->
            visible.first().let {
                // A single item fills the whole 240dp square itself and reports position 0 when
                // tapped.
                Cell(
                    it,
                    retryEpoch,
                    0,
                    actions,
                    modifier = Modifier.size(SINGLE_BATCH_TILE_SIZE).clip(RoundedCornerShape(12.dp)),
                )
            }
        2 -> TwoRow(visible, retryEpoch, actions)
        3 -> ThreeLayout(visible, retryEpoch, actions)
        else -> FourGrid(visible, retryEpoch, overflow, actions)
    }
}

/**
 * Splits a 240x120 strip into two equal-weight cells with a 2dp gap, so each is (240 - 2) / 2 =
 * 119dp wide; items must hold at least two entries.
 */
@Composable
fun TwoRow(items: List<Message>, retryEpoch: Long, actions: BatchCellActions) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
        modifier =
            Modifier.width(SINGLE_BATCH_TILE_SIZE)
                .height(TWO_BATCH_TILE_HEIGHT)
                .clip(RoundedCornerShape(12.dp)),
    ) {
        Cell(
            items[0],
            retryEpoch,
            0,
            actions,
            modifier = Modifier.weight(1f).fillMaxSize(),
        )
        Cell(
            items[1],
            retryEpoch,
            1,
            actions,
            modifier = Modifier.weight(1f).fillMaxSize(),
        )
    }
}

/**
 * Two equal-weight rows fill a 240dp square: the top row is one full-width cell and the bottom row
 * holds two cells; items must hold at least three entries.
 */
@Composable
fun ThreeLayout(items: List<Message>, retryEpoch: Long, actions: BatchCellActions) {
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.size(SINGLE_BATCH_TILE_SIZE).clip(RoundedCornerShape(12.dp)),
    ) {
        // The weight gives this cell half the column height, and fillMaxSize stretches it across
        // the full width.
        Cell(
            items[0],
            retryEpoch,
            0,
            actions,
            modifier = Modifier.fillMaxSize().weight(1f),
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.weight(1f).fillMaxSize(),
        ) {
            // The cells keep their batch index, so a tap reports the item's place in the original
            // list.
            Cell(
                items[1],
                retryEpoch,
                1,
                actions,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
            Cell(
                items[2],
                retryEpoch,
                2,
                actions,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
        }
    }
}

/**
 * A 2x2 grid of equal cells, each about 119dp square; only items 0 to 3 are read.
 */
@Composable
fun FourGrid(
    items: List<Message>,
    retryEpoch: Long,
    overflow: Int,
    actions: BatchCellActions,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.size(SINGLE_BATCH_TILE_SIZE).clip(RoundedCornerShape(12.dp)),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.weight(1f).fillMaxSize(),
        ) {
            Cell(
                items[0],
                retryEpoch,
                0,
                actions,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
            Cell(
                items[1],
                retryEpoch,
                1,
                actions,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.weight(1f).fillMaxSize(),
        ) {
            Cell(
                items[2],
                retryEpoch,
                2,
                actions,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
            // Only this bottom-right cell receives overflowCount; the others use the default 0, so
            // the badge appears at most once.
            Cell(
                items[3],
                retryEpoch,
                3,
                actions,
                overflowCount = overflow,
                modifier = Modifier.weight(1f).fillMaxSize(),
            )
        }
    }
}

/**
 * State is remembered per message uuid and file path, so a recycled cell showing another message
 * starts with fresh state.
 */
@Composable
fun Cell(
    message: Message,
    retryEpoch: Long,
    position: Int,
    actions: BatchCellActions,
    modifier: Modifier,
    overflowCount: Int = 0,
) {
    // Both the resolver and the probe come from composition locals, so they must be provided above
    // this tree.
    val resolveFile = LocalMessageFileResolver.current
    val decodableProbe = LocalMediaDecodableProbe.current
    // A message without a transferable yields null here, which counts as not transferring.
    val transferStatus = message.transferable?.status
    // Local retries on top of the batch-wide retry epoch.
    var localRetry by remember(message.uuid, message.relativeFilePath) { mutableIntStateOf(0) }
    // Changing either retry source changes the key below. For example, retryEpoch 2 plus one local
    // retry gives 3, which starts new remembered values with loadFailed false.
    val effectiveEpoch = retryEpoch + localRetry
    // Reset to false on every key change, which gives the thumbnail another chance after a retry.
    var loadFailed by
        remember(message.uuid, message.relativeFilePath, effectiveEpoch) { mutableStateOf(false) }
    // A null mime type counts as not a video.
    val isVideo = message.mimeType?.startsWith("video/") == true
    // transferStatus is also a key, so the file is looked up again whenever the status changes.
    val file: File? =
        remember(message.uuid, message.relativeFilePath, effectiveEpoch, transferStatus) {
            // No local file is used while the transfer is in one of these statuses.
            if (transferStatus == 516 || transferStatus == 513) {
                null
            } else {
                // The file is kept only if it exists, is non-empty and is a video or passes the
                // probe. Videos skip the probe. Any other case yields null.
                resolveFile(message)?.takeIf {
                    it.exists() &&
                        it.length() > 0 &&
                        (isVideo || decodableProbe(it))
                }
            }
        }
    // Without a file, these statuses show a progress tile instead of a failure tile.
    val isTransferring = transferStatus == 516 || transferStatus == 513 || transferStatus == 519
    val mime = MessageMimeType.of(message.mimeType)
    val tileState =
        when {
            // Order matters: a usable file wins over a transferring status. Status 519 with a
            // valid file gives Media, the same status without a file gives Transfer, and no file
            // outside those statuses gives Failure.
            file != null && !loadFailed -> MediaTileState.Media
            file == null && isTransferring -> MediaTileState.Transfer
            else -> MediaTileState.Failure
        }

    // On failure a tap first bumps localRetry, which changes effectiveEpoch, resolves the file
    // again and clears loadFailed, then notifies the retry callback. Other states report the
    // cell's position.
    val onClick: () -> Unit =
        if (tileState == MediaTileState.Failure) {
            {
                localRetry++
                actions.onRetry(message)
            }
        } else {
            { actions.onClick(position) }
        }

    // The surfaceVariant background shows behind the spinner and the failure tile, and the click
    // handler covers the whole cell.
    Box(
        modifier =
            modifier
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .messageContentClickable(onClick, { actions.onLongPress() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // The file != null check repeats the state's condition so file can be used as non-null.
        if (tileState == MediaTileState.Media && file != null) {
            // Passing effectiveEpoch as retryToken gives each retry a new token. onError sets
            // loadFailed, which switches the tile to Failure on the next recomposition.
            MediaThumbnailImage(
                model = file.absolutePath,
                isVideo = isVideo,
                modifier = Modifier.fillMaxSize(),
                retryToken = effectiveEpoch,
                isGif = mime == MessageMimeType.IMAGE_GIF,
                onError = { loadFailed = true },
            )
        } else if (tileState == MediaTileState.Transfer) {
            CircularProgressIndicator(
                strokeWidth = 2.dp,
                modifier = Modifier.size(LOADER_SIZE).align(Alignment.Center),
            )
        } else {
            // This tile is shown when no usable file exists outside the listed transfer statuses
            // and after a thumbnail error. Tapping it retries.
            MediaLoadFailureTile(
                true,
                modifier = Modifier.fillMaxSize(),
            )
        }

        // "+N" badge over the trailing cell when the batch has more items than shown.
        if (overflowCount > 0) {
            // Declared after the content, so the scrim is drawn over the thumbnail inside the same
            // Box.
            Box(
                modifier = Modifier.fillMaxSize().background(OVERLAY_COLOR),
                contentAlignment = Alignment.Center,
            ) {
                // An overflow of 3 renders as "+3".
                Text(
                    text = "+$overflowCount",
                    color = androidx.compose.ui.graphics.Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
