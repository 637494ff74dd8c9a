/*
 * Lays out one chat message row: alignment by sender, an optional sender line in groups, the
 * content for the message's kind from MessageContentRouter, and a status footer, followed by an
 * optional quick-response strip. Two gesture layers share the work. The outer row handles long
 * presses across its full width, while the bubble adds tap handling that depends on selection
 * mode. Each layer records its window position in state that its handler receives. A minute ticker
 * for each bubble drives recomposition of the footer's time.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import kotlinx.coroutines.delay
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState
import kotlinx.coroutines.flow.StateFlow

/**
 * One message as a bubble: mine at the end, others' at the start; in a group the sender's
 * nickname over others' messages, then the content for its kind and the status footer.
 * A long press anywhere on the row calls [onLongPress]; while selecting, a tap on the bubble
 * calls [onOpenContextMenu] with the message.
 */
@Composable
fun MessageBubble(
    message: Message,
    revision: Long,
    mine: Boolean,
    isGroupChat: Boolean,
    showMessageSender: Boolean,
    onOpenContextMenu: (Message) -> Unit,
    onLongPress: () -> Unit,
    onLinkLongClick: (String) -> Unit,
    modifier: Modifier,
    inSelectionMode: Boolean,
    onOpenPlainTextContextMenu: () -> Unit,
    onPreparePlaybackState: ((Message) -> Unit)?,
    quickResponseStrip: (@Composable () -> Unit)?,
    playbackState: StateFlow<AudioPlaybackState>,
    sentiments: List<String>,
    onOpenFile: (Message) -> Unit,
    onToggleAudioPlayback: (Message) -> Unit,
    onSeekRequested: (Message, Int) -> Unit,
    onDownload: (Message) -> Unit,
    onOpenCalendar: (Message) -> Unit,
    onOpenLocation: (Message) -> Unit,
    onSenderClick: ((Message) -> Unit)? = null,
) {
    // These are window-space top-left corners of the row and the bubble, refreshed on every layout
    // pass. They are handed to the tap handlers as State objects, so the handlers get the current
    // value rather than one copied at composition.
    val rowOffset = remember { mutableStateOf(Offset.Zero) }
    val bubbleOffset = remember { mutableStateOf(Offset.Zero) }
    // Ticks once a minute so the footer's relative time stays current.
    val clockTick = remember { mutableLongStateOf(0L) }
    // Keyed on Unit, the loop starts once for each bubble and runs until the bubble leaves
    // composition, when the coroutine is cancelled at delay. Every row keeps its own ticker.
    LaunchedEffect(Unit) {
        while (true) {
            delay(60_000L)
            clockTick.longValue++
        }
    }
    // This runs once per message uuid, so recomposing for a new revision does not call it again. A
    // null callback skips it.
    LaunchedEffect(message.uuid) { onPreparePlaybackState?.invoke(message) }
    Column(modifier.fillMaxWidth()) {
        // The row's gesture detection restarts when onLongPress changes identity. rowOffset is
        // passed as a State, so it does not need to be a key.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 2.dp)
                .onGloballyPositioned { rowOffset.value = it.boundsInWindow().topLeft }
                .pointerInput(onLongPress, MessageBubbleRowTapHandler(rowOffset, onLongPress)),
            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        ) {
            // widthIn caps bubbles at 300dp. The bubble handler is keyed on inSelectionMode too,
            // so entering or leaving selection restarts it with the new mode.
            Column(
                Modifier
                    .widthIn(max = 300.dp)
                    .onGloballyPositioned { bubbleOffset.value = it.boundsInWindow().topLeft }
                    .pointerInput(
                        inSelectionMode,
                        onLongPress,
                        MessageBubbleSelectableTapHandler(
                            inSelectionMode, MessageBubbleAction(onOpenContextMenu, message, 0), bubbleOffset, onLongPress,
                        ),
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .background(
                        if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                    )
                    .padding(8.dp),
            ) {
                // The sender line uses the resource part of the counterpart. A message with no
                // counterpart or no resource gets no sender line.
                val sender = message.counterpart?.resource
                if (isGroupChat && showMessageSender && !mine && sender != null) {
                    // The nickname only takes clicks when onSenderClick is given; otherwise
                    // clickable(false) leaves it inert.
                    Text(sender, Modifier.clickable(onSenderClick != null) { onSenderClick?.invoke(message) }, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                }
                // The router receives the same onLongPress the row and bubble use, along with the
                // per-kind callbacks for files, audio, downloads, calendar and location.
                MessageContentRouter(
                    message, revision, playbackState, sentiments, onOpenFile, onToggleAudioPlayback,
                    onSeekRequested, onDownload, onOpenCalendar, onOpenLocation, onLongPress,
                )
                // keyed on the status of the run's last message, which the row reads: the same message objects,
                // changed in place, would otherwise be skipped
                var last = message
                // This walks forward while mergeable accepts the next message. For example, three
                // merged messages a, b and c leave last as c. The loop stops at the first next()
                // that mergeable rejects.
                while (last.mergeable(last.next())) last = last.next()
                // clockTick.longValue is read here, so each tick recomposes this scope and the
                // footer gets a new time value.
                key(message.status, last.uuid, last.status) { MessageStatusRow(message, clockTick.longValue, Modifier.align(Alignment.End), null) }
            }
        }
        // The strip is drawn below the row and outside the bubble, so the bubble's clip and
        // background do not apply to it.
        quickResponseStrip?.invoke()
    }
}
