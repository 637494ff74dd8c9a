package eu.pelnemex.conversations.ui.conversation.messages

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.StateFlow

/** A row of the message list: one message, or a run of media messages shown together. */
sealed class ChatRow {
    abstract val primary: Message?
    abstract val key: String

    class Single(val message: Message) : ChatRow() {
        override val primary get() = message
        override val key get() = "m:" + message.uuid
    }

    class Batch(val messages: List<Message>) : ChatRow() {
        override val primary get() = messages.firstOrNull()
        override val key get() = "b:" + primary?.uuid
    }
}

/** One row of [MessageList]; a batch shows its messages one under the other. */
@Composable
fun RowContent(
    row: ChatRow,
    accountJid: String?,
    highlightedMessages: Set<String>,
    messagesVersion: Long,
    conversation: Conversation?,
    onCommand: (Message?) -> Unit,
    playbackState: StateFlow<AudioPlaybackState>,
    peerBlocked: List<Any>,
    onHistoryDismiss: (Long) -> Unit,
    onLoadFullHistory: (Long) -> Unit,
    messageFromXmppUri: (Uri) -> Unit,
    onLongClick: (Message?) -> Unit,
    showErrorMessage: (Message?) -> Unit,
    millisToRelativeTime: (Long, Boolean) -> String,
    openFile: (Message?) -> Unit,
    onQuoteMessage: (Message) -> Unit,
    saveAttachment: (Message?) -> Unit,
    stopTransfer: (Message, Boolean) -> Unit,
    onSwipeToReply: (Message?) -> Unit,
    onTapbackReaction: (Message?) -> Unit,
    openVideoPlayer: (File?) -> Unit,
    onSenderClick: ((Message) -> Unit)? = null,
) {
    val messages = when (row) {
        is ChatRow.Single -> listOf(row.message)
        is ChatRow.Batch -> row.messages
    }
    Column {
        for (message in messages) {
            MessageListItem(
                message, messagesVersion, conversation,
                conversation?.mode == Conversation.MODE_MULTI && message.status <= Message.STATUS_RECEIVED,
                false, message.uuid in highlightedMessages, highlightedMessages.isNotEmpty(), true,
                onCommand, playbackState, emptyList(),
                { onLongClick(message) }, { }, openFile, { onLongClick(message) }, openFile,
                { _, _ -> }, saveAttachment, onCommand, onCommand, { _, _ -> },
                onSwipeReply = onSwipeToReply, onSenderClick = onSenderClick,
            )
            // The message's reactions, grouped; a tap shows who reacted.
            if (message.emojiReactions.isNotEmpty()) {
                Text(
                    EmojiReaction.group(message.emojiReactions).entries.joinToString("  ") { (emoji, list) -> "$emoji ${list.size}" },
                    Modifier.fillMaxWidth().clickable { onTapbackReaction(message) }.padding(horizontal = 12.dp),
                    textAlign = if (message.status > Message.STATUS_RECEIVED) TextAlign.End else TextAlign.Start,
                )
            }
        }
    }
}

/** The "is typing" row at the bottom of the list; a tap goes to [onClick]. */
@Composable
fun MessageTypingIndicator(onClick: () -> Unit, label: String?, notLoad: Boolean, isSingle: Boolean) {
    Box(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(4.dp)) {
        TypingDotsBubble({ null }, label ?: "", !isSingle, !notLoad)
    }
}

/** The day a run of messages was sent, centred between them. */
@Composable
fun DateSeparator(message: Message) {
    Text(
        DateFormat.getDateInstance().format(Date(message.timeSent)),
        Modifier.fillMaxWidth().padding(8.dp),
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.Center,
    )
}

/** A call's line in the chat: a call icon and the time. */
@Composable
fun RtpSessionStatusMessage(message: Message) {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Call, null)
        Text(DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(message.timeSent)), style = MaterialTheme.typography.labelSmall)
    }
}

/** Lets [content] be dragged to the right; past 64 dp the drag ends in [onSwipe]. */
@Composable
fun SwipeToReply(enabled: Boolean, onSwipe: () -> Unit, content: @Composable () -> Unit) {
    var dx by remember { mutableFloatStateOf(0f) }
    val limit = with(androidx.compose.ui.platform.LocalDensity.current) { 64.dp.toPx() }
    Box(
        Modifier.offset { IntOffset(dx.roundToInt(), 0) }.pointerInput(enabled) {
            if (enabled) detectHorizontalDragGestures(
                onDragEnd = { if (dx >= limit) onSwipe(); dx = 0f },
                onDragCancel = { dx = 0f },
            ) { _, d -> dx = (dx + d).coerceIn(0f, limit * 1.5f) }
        },
    ) { content() }
}
