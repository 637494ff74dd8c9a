package eu.pelnemex.conversations.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.ChatInputBar
import eu.pelnemex.conversations.ui.conversation.ConversationTopBar
import eu.pelnemex.conversations.ui.conversation.ConversationUiState
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.ScrollToBottomButton
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialog
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import java.text.DateFormat
import java.util.Date

/**
 * The chat screen: the top bar (or the selection/search bar), the messages with the newest at the
 * bottom, and the input bar. Taps, long presses and selection actions go through
 * [ConversationFragmentHandler]; the menu entries through the chat's handler classes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConversationContent(
    uiState: ConversationUiState,
    muteDialog: MuteDurationDialogState,
    viewModel: ConversationViewModel,
    onOpenDetails: () -> Unit,
    onHideChat: () -> Unit,
) {
    val activity = LocalContext.current as XmppActivity
    val fragment = ConversationFragment.findConversationFragment(activity) ?: return
    val onLongPress = remember(viewModel) { ConversationFragmentHandler(fragment, viewModel, 0) }
    val onTap = remember(viewModel) { ConversationFragmentHandler(fragment, viewModel, 2) }
    val listState = rememberLazyListState()
    val rows = uiState.messages.asReversed()
    val searchHit = uiState.searchResultUuids.getOrNull(uiState.searchResultIndex)
    LaunchedEffect(uiState.scrollToBottomToken) { if (rows.isNotEmpty()) listState.scrollToItem(0) }
    LaunchedEffect(searchHit) {
        val i = rows.indexOfFirst { it.uuid == searchHit }
        if (i >= 0) listState.scrollToItem(i)
    }
    val nearTop by remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 } }
    LaunchedEffect(nearTop, rows.size) { if (nearTop && rows.isNotEmpty()) LoadOlderMessages(viewModel).invoke() }
    Scaffold(
        topBar = { ConversationTopBar(uiState, viewModel, fragment, onOpenDetails, onHideChat) },
        bottomBar = { ChatInputBar(uiState, viewModel) },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), state = listState, reverseLayout = true) {
                items(rows, key = { it.uuid }) { message ->
                    MessageRow(
                        message,
                        message.uuid in uiState.selectedMessageUuids || message.uuid == searchHit,
                        Modifier.combinedClickable(onClick = { onTap(message) }, onLongClick = { onLongPress(listOf(message)) }),
                    )
                }
            }
            if (uiState.showScrollToBottom || listState.firstVisibleItemIndex > 0) {
                ScrollToBottomButton(uiState.unreadCount, { viewModel.onScrollToBottomClicked() }, Modifier.align(Alignment.BottomEnd).padding(16.dp))
            }
        }
    }
    MuteDurationDialog(muteDialog, { viewModel._muteDialog.value = MuteDurationDialogState.Hidden }) { conversation, seconds ->
        MuteDurationAction(2, viewModel, ConversationViewModel::class.java, "onMuteDuration", "onMuteDuration(Ljava/lang/Object;Ljava/lang/Object;)V", 0, 0).invoke(conversation, seconds)
    }
}

/** One row: a status line (type 3) or a bubble, own messages on the right, with its reactions. */
@Composable
private fun MessageRow(message: Message, highlighted: Boolean, modifier: Modifier) {
    if (message.type == Message.TYPE_STATUS) {
        Text(message.body ?: DateFormat.getDateInstance().format(Date(message.timeSent)), modifier.fillMaxWidth().padding(8.dp), style = MaterialTheme.typography.labelSmall)
        return
    }
    val own = message.status != Message.STATUS_RECEIVED
    val back = if (highlighted) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.background
    Row(modifier.fillMaxWidth().background(back).padding(horizontal = 8.dp, vertical = 2.dp), horizontalArrangement = if (own) Arrangement.End else Arrangement.Start) {
        Surface(tonalElevation = if (own) 4.dp else 1.dp, shape = MaterialTheme.shapes.medium) {
            Column(Modifier.padding(8.dp)) {
                Text(message.mergedBody.toString())
                val reactions = EmojiReaction.group(message.emojiReactions)
                if (reactions.isNotEmpty()) {
                    Text(reactions.entries.joinToString(" ") { (emoji, list) -> "$emoji ${list.size}" })
                }
                Text(
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(message.timeSent)) + if (message.status == Message.STATUS_SEND_FAILED) " !" else "",
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
