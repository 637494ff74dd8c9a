/*
 * Shows a conversation's messages in a bottom-up LazyColumn and reports its scroll position
 * through callbacks. Messages are grouped into runs by MediaBatching. A run of two or more becomes
 * a ChatRow.Batch and a lone message becomes a ChatRow.Single. Derived states watch the scroll
 * position and tell the caller when the list sits at the bottom, when the oldest rows are near,
 * and when a scroll begins. Keyed effects jump to the oldest unread row, to the row in
 * mamHintUuid, or back to the bottom after the history limit changes.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState
import eu.pelnemex.conversations.ui.util.MediaBatching

import java.io.File

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

@Composable
fun MessageList(
    items: List<Message>,
    messagesVersion: Long,
    conversation: Conversation?,
    accountJid: String?,
    highlightedMessages: Set<String>,
    onCommand: (Message?) -> Unit,
    connectedParty: StateFlow<AudioPlaybackState>,
    peerBlocked: List<Any>,
    oldestUnreadUuid: String?,
    mamHintUuid: String?,
    historicLoadingLimit: Long,
    onOldestUnreadShown: () -> Unit,
    onMamHintShown: () -> Unit,
    onHistoryDismiss: (Long) -> Unit,
    onLoadFullHistory: (Long) -> Unit,
    messageFromXmppUri: (Uri) -> Unit,
    onLongClick: (Message?) -> Unit,
    showErrorMessage: (Message?) -> Unit,
    millisToRelativeTime: (Long, Boolean) -> String,
    openFile: (Message?) -> Unit,
    openVideoPlayer: (File?) -> Unit,
    onQuoteMessage: (Message) -> Unit,
    saveAttachment: (Message?) -> Unit,
    stopTransfer: (Message, Boolean) -> Unit,
    onNearEnd: () -> Unit,
    onAtBottomChanged: (Boolean) -> Unit,
    onScrollStarted: () -> Unit,
    showTypingIndicator: Boolean,
    onTypingIndicatorClick: () -> Unit,
    typingLabel: String?,
    modifier: Modifier = Modifier,
    onSwipeToReply: (Message?) -> Unit,
    onTapbackReaction: (Message?) -> Unit,
    onSenderClick: ((Message) -> Unit)? = null,
) {
    val scrollState = rememberLazyListState()
    // Because of reverseLayout, index 0 is the bottom item. That is the newest row, or the typing
    // indicator when it is shown.
    val atBottom =
        remember { derivedStateOf { scrollState.firstVisibleItemIndex == 0 } }
    // This is true once the last visible index reaches totalItemsCount minus 5. For example, with
    // 40 items and the last visible index at 35, 35 >= 35 holds. An empty list also counts as
    // true, because 0 >= -5.
    val nearEndSeen =
        remember { derivedStateOf { with(scrollState.layoutInfo) { (visibleItemsInfo.lastOrNull()?.index ?: 0) >= (totalItemsCount - 5) } } }

    // Keyed on the value, so the callback runs on the first composition and again on every change.
    LaunchedEffect(atBottom.value) { onAtBottomChanged(atBottom.value) }
    // The callback fires only when the value turns true. It fires again only after the value has
    // gone back to false.
    LaunchedEffect(nearEndSeen.value) { if (nearEndSeen.value) onNearEnd() }
    // The scrollState key does not change, so this collector lives as long as the composable.
    // snapshotFlow emits only changed values, which gives one onScrollStarted each time scrolling
    // begins.
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.isScrollInProgress }
            .filter { it }
            .collect { onScrollStarted() }
    }

    // The rows are rebuilt only when items or messagesVersion change. Otherwise the cached list is
    // reused.
    val chatRows =
        remember(items, messagesVersion) {
            MediaBatching.visibleRuns(items).map { component ->
                if (component.size >= 2) ChatRow.Batch(component) else ChatRow.Single(
                    component.first()
                )
            }
        }
    // The list is laid out bottom-up, so the newest row comes first.
    val rows = chatRows.asReversed()

    // Keying on rows reruns the search whenever the rows change. A uuid that is not loaded yet can
    // therefore be found later, and onOldestUnreadShown fires only once it is.
    LaunchedEffect(oldestUnreadUuid, rows) {
        if (oldestUnreadUuid == null) return@LaunchedEffect
        val index = rows.indexOfFirst { row -> row.primary?.uuid == oldestUnreadUuid }
        if (index >= 0) {
            scrollState.scrollToItem(index)
            onOldestUnreadShown()
        }
    }
    // This effect is keyed only on the uuid. It searches the rows from the composition in which
    // the uuid arrived.
    LaunchedEffect(mamHintUuid) {
        if (mamHintUuid == null) return@LaunchedEffect
        val index = rows.indexOfFirst { row -> row.primary?.uuid == mamHintUuid }
        if (index >= 0) {
            scrollState.scrollToItem(index)
            onMamHintShown()
        }
    }
    // The effect waits until the list has laid out at least one item, then scrolls to the bottom.
    // It is skipped when an oldest unread message is pending, so that jump is not overridden.
    LaunchedEffect(historicLoadingLimit) {
        if (oldestUnreadUuid != null) return@LaunchedEffect
        snapshotFlow { scrollState.layoutInfo.totalItemsCount }.first { it > 0 }
        scrollState.scrollToItem(0)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = scrollState,
        contentPadding = PaddingValues(vertical = 0.dp),
        reverseLayout = true,
    ) {
        if (showTypingIndicator) {
            val newestPrimary = rows.firstOrNull()?.primary
            val isSingle = conversation != null && conversation.mode == Conversation.MODE_SINGLE
            // The flag is true when there is no newest message, when its status is above
            // STATUS_RECEIVED, or when the conversation is not in single mode.
            val notLoad = newestPrimary == null || newestPrimary.status > Message.STATUS_RECEIVED || !isSingle
            item(key = "typing-indicator", contentType = "typing-indicator") {
                MessageTypingIndicator(
                    onTypingIndicatorClick,
                    typingLabel,
                    notLoad,
                    isSingle
                )
            }
        }
        // Stable row keys keep each item's state with its row as newer rows are added at index 0.
        items(
            count = rows.size,
            key = { index -> rows[index].key },
        ) { index ->
            RowContent(rows[index],
                accountJid,
                highlightedMessages,
                messagesVersion,
                conversation,
                onCommand,
                connectedParty,
                peerBlocked,
                onHistoryDismiss,
                onLoadFullHistory,
                messageFromXmppUri,
                onLongClick,
                showErrorMessage,
                millisToRelativeTime,
                openFile,
                onQuoteMessage,
                saveAttachment,
                stopTransfer,
                { message ->
                    onSwipeToReply(message)
                },
                { message ->
                    onTapbackReaction(message)
                },
                openVideoPlayer, onSenderClick)
        }
    }
}
