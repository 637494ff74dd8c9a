/*
 * Builds the chat screen in Compose from one ConversationUiState snapshot, sending user actions to
 * the view model or to the hosting ConversationFragment. Tap, long-press and reaction handlers are
 * remembered per view model and fed to the message list. Each bottom-bar banner appears only when
 * its state field is set. The mute dialog is drawn after the scaffold and hides itself by writing
 * the view model's dialog state.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.ui.conversation.ChatInputBar
import eu.pelnemex.conversations.ui.conversation.ChatStatusBanner
import eu.pelnemex.conversations.ui.conversation.ChatWallpaper
import eu.pelnemex.conversations.ui.conversation.MucInviteInfo
import eu.pelnemex.conversations.ui.conversation.MucJoinRequestBanner
import eu.pelnemex.conversations.ui.conversation.MucNoticeBannerKt
import eu.pelnemex.conversations.ui.conversation.UnknownSenderBanner
import eu.pelnemex.conversations.ui.conversation.ConversationTopBar
import eu.pelnemex.conversations.ui.conversation.ConversationUiState
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.EmailAddressBar
import eu.pelnemex.conversations.ui.conversation.ScrollToBottomButton
import eu.pelnemex.conversations.ui.conversation.messages.MessageList
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialog
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import java.text.DateFormat
import java.util.Date

/**
 * The chat screen: the top bar (or the selection/search bar), the messages with the newest at the
 * bottom, and the input bar. Taps, long presses and selection actions go through
 * [ConversationFragmentHandler]; the menu entries through the chat's handler classes.
 */
@Composable
fun ConversationContent(
    uiState: ConversationUiState,
    muteDialog: MuteDurationDialogState,
    viewModel: ConversationViewModel,
    onOpenDetails: () -> Unit,
    onHideChat: () -> Unit,
) {
    // The hosting context must be an XmppActivity; any other context makes this cast throw.
    val activity = LocalContext.current as XmppActivity
    // Without a conversation fragment nothing is drawn at all.
    val fragment = ConversationFragment.findConversationFragment(activity) ?: return
    // Each handler is rebuilt only when another view model is passed; the three differ only in
    // their last argument.
    val onLongPress = remember(viewModel) { ConversationFragmentHandler(fragment, viewModel, 0) }
    val onTap = remember(viewModel) { ConversationFragmentHandler(fragment, viewModel, 2) }
    val onReaction = remember(viewModel) { ConversationFragmentHandler(fragment, viewModel, 1) }
    // The rows hand an audio row's play button to the same callback as a file's tap: a voice note plays.
    val onOpenFile = remember(viewModel) { { m: Message -> if (m.mimeType?.startsWith("audio/") == true && m.fileParams.runtime > 0) PlayAudioMessage(fragment)(m) else onTap(m) } }
    // The highlighted search result, or null when the index is out of range, as with index 2 of a
    // two-element list.
    val searchHit = uiState.searchResultUuids.getOrNull(uiState.searchResultIndex)
    // Reported by the list as it scrolls; it starts true so the button stays hidden until the
    // first report.
    var atBottom by remember { mutableStateOf(true) }
    Scaffold(
        topBar = {
            Column {
                ConversationTopBar(uiState, viewModel, fragment, onOpenDetails, onHideChat)
                EmailAddressBar(uiState.emailAddresses, onOpenDetails)
            }
        },
        bottomBar = {
            Column {
                // One handler, remembered per fragment, serves all three of the banner's actions.
                uiState.unknownSender?.let { notice ->
                    val allow = remember(fragment) { PushContactAndRefresh(fragment) }
                    UnknownSenderBanner(notice, allow, allow, allow)
                }
                // A group this account was invited to: its name, description and rules (the room's JSON description).
                uiState.conversation?.takeIf { uiState.joinRequest }?.let { room ->
                    val about = MucOptions.MucOptionsRoomDescription.fromJson(room.getAttribute("muc_room_description"))
                    // When fromJson gives null, the description and rules are passed as empty
                    // strings.
                    MucJoinRequestBanner(MucInviteInfo(room.name.toString(), about?.description ?: "", about?.rules ?: ""), viewModel::onJoinMuc, viewModel::onDeclineMuc)
                }
                uiState.mucNotice?.let { MucNoticeBannerKt.MucNoticeBanner(it, onHideChat, ResubscribeConversation(fragment), onOpenDetails, Modifier, currentComposer, 0) }
                uiState.statusNotice?.let { ChatStatusBanner(it, DisableAccountOption(fragment), ShowBlockContactDialogAgain(fragment)) }
                ChatInputBar(uiState, viewModel, fragment)
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            ChatWallpaper(uiState.wallpaper, Modifier)
            // Callbacks are passed by position, so reordering one shifts every later argument, and
            // the empty lambdas leave those events unhandled. Selected messages and the search hit
            // share one highlight set. Older messages are requested only when some are already
            // loaded.
            MessageList(
                uiState.messages, uiState.revision, uiState.conversation, uiState.conversation?.account?.jid?.toString(),
                uiState.selectedMessageUuids + listOfNotNull(searchHit), { it?.let(onTap) }, viewModel.audioController.state, emptyList(),
                null, searchHit, uiState.scrollToBottomToken, {}, {}, {}, {}, {}, { it?.let { m -> onLongPress(listOf(m)) } }, { it?.let(onTap) },
                { t, _ -> DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(t)) }, { it?.let(onOpenFile) }, {}, { fragment.insertReplyQuote(viewModel, it) },
                { it?.let(viewModel::onDownloadFile) }, { _, _ -> }, { if (uiState.messages.isNotEmpty()) LoadOlderMessages(viewModel).invoke() }, { atBottom = it }, {},
                uiState.typing != null, {}, uiState.typing?.composerNames?.joinToString(),
                onSwipeToReply = { it?.let { m -> fragment.insertReplyQuote(viewModel, m) } }, onTapbackReaction = { it?.let(onReaction) },
                onSenderClick = remember(fragment) { ShowParticipantSheet(fragment) },
            )
            // Shown when the state asks for it, or whenever the user has scrolled away from the
            // bottom.
            if (uiState.showScrollToBottom || !atBottom) {
                ScrollToBottomButton(uiState.unreadCount, ScrollToBottomClicked(viewModel), Modifier.align(Alignment.BottomEnd).padding(16.dp))
            }
        }
    }
    // Dismissing sets the dialog state to Hidden directly; a chosen duration passes the
    // conversation and seconds on to the view model's onMuteDuration.
    MuteDurationDialog(muteDialog, { viewModel._muteDialog.value = MuteDurationDialogState.Hidden }) { conversation, seconds ->
        MuteDurationAction(2, viewModel, ConversationViewModel::class.java, "onMuteDuration", "onMuteDuration(Ljava/lang/Object;Ljava/lang/Object;)V", 0, 0).invoke(conversation, seconds)
    }
}
