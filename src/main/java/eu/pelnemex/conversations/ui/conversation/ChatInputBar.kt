/*
 * Builds the chat screen's top bar and message composer in Compose. Both are driven by one
 * ConversationUiState and send their actions to the ConversationViewModel or the
 * ConversationFragment. Most actions go through small holder objects, each given a receiver plus
 * the name and signature of the member it calls, then built and invoked inside the click lambda.
 * The top bar switches between selection, search and normal modes. The input bar keeps its own
 * text-field value in step with the view model's input text, swaps send for a voice button when
 * there is nothing to send, and shows an emoji panel or emoji search panel below the row.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.clickable
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InterceptPlatformTextInput
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.key
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import eu.pelnemex.conversations.utils.UIHelper
import eu.pelnemex.conversations.ui.AdvanceSearchResult
import eu.pelnemex.conversations.ui.ClearUiState
import eu.pelnemex.conversations.ui.AppendInputTextAction
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.SetStateFlagTrueAction25
import eu.pelnemex.conversations.ui.SetStateFlagTrueAction26
import eu.pelnemex.conversations.ui.ToggleEmojiPanelAction
import eu.pelnemex.conversations.ui.ConversationFragmentHandler
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.LaunchVoiceCall
import eu.pelnemex.conversations.ui.MakeVideoCallAction
import eu.pelnemex.conversations.ui.ConversationFragmentLambda4
import eu.pelnemex.conversations.ui.DismissAttachMenuAction
import eu.pelnemex.conversations.ui.SetStateFlagTrueAction27
import eu.pelnemex.conversations.ui.ResetCorrectingMessageAction
import eu.pelnemex.conversations.ui.SearchQueryChanged
import eu.pelnemex.conversations.ui.SelectPreviousSearchResult
import eu.pelnemex.conversations.ui.SendClickedAction
import eu.pelnemex.conversations.ui.ShowMuteDialogAction
import eu.pelnemex.conversations.ui.ShowWallpaperColorPicker
import eu.pelnemex.conversations.ui.CropImageAction
import eu.pelnemex.conversations.ui.UnmuteAction
import eu.pelnemex.conversations.ui.ChooseContactAction
import eu.pelnemex.conversations.ui.ConversationFragmentLambda40
import eu.pelnemex.conversations.ui.LeaveOrDestroyAction
import eu.pelnemex.conversations.ui.StartSearchAction
import nu.bi.moya.R

/**
 * The chat's top bar: the selection bar while messages are selected, the search bar while
 * searching, else the title (opens the details), back, and the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConversationTopBar(
    uiState: ConversationUiState,
    viewModel: ConversationViewModel,
    fragment: ConversationFragment,
    onOpenDetails: () -> Unit,
    onHideChat: () -> Unit,
) {
    // Whether the overflow menu is open: the MoreVert button sets it and the menu's dismiss clears
    // it.
    var menu by remember { mutableStateOf(false) }
    val conversation = uiState.conversation
    // Class handles passed to the action holders, together with the member names they call.
    val vmClass = ConversationViewModel::class.java
    // Order matters: a message selection wins over an open search, and the normal bar shows only
    // when neither applies.
    when {
        // The selection bar gets the count, what the view model allows for the selection, a way to
        // clear it, and a handler built with the fragment, the view model and the tag 6, passed as
        // a function reference.
        uiState.selectedMessageUuids.isNotEmpty() -> MessageSelectionTopBar(
            uiState.selectedMessageUuids.size, viewModel.selectionAvailability(), viewModel::clearMessageSelection,
            ConversationFragmentHandler(fragment, viewModel, 6)::invoke,
        )
        // The query shows uiState.searchQuery and every change goes to the view model. The counter
        // is 1-based, so index 0 of 3 results reads "1/3". The counter hides when there are no
        // results, but the arrows stay.
        uiState.searchActive -> TopAppBar(
            title = { TextField(uiState.searchQuery, SearchQueryChanged(viewModel)::invoke, singleLine = true, placeholder = { Text(stringResource(R.string.search)) }) },
            navigationIcon = { IconButton(onClick = ClearUiState(viewModel)) { Icon(Icons.Filled.Close, stringResource(R.string.cancel)) } },
            actions = {
                if (uiState.searchResultUuids.isNotEmpty()) Text("${uiState.searchResultIndex + 1}/${uiState.searchResultUuids.size}")
                IconButton(onClick = AdvanceSearchResult(viewModel)) { Icon(Icons.Filled.KeyboardArrowUp, stringResource(R.string.next_search_hit)) }
                IconButton(onClick = SelectPreviousSearchResult(viewModel)) { Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.previous_search_hit)) }
            },
        )
        else -> TopAppBar(
            title = {
                Row(Modifier.clickable(onClick = onOpenDetails), verticalAlignment = Alignment.CenterVertically) {
                    // The avatar and its gap appear only once the conversation is loaded; without
                    // one, the name falls back to an empty string.
                    if (conversation != null) {
                        ConversationAvatar(conversation) {
                            // The bitmap is fetched through the host activity's connection service
                            // at the size getPixel(44) gives; a missing activity, service or
                            // avatar service yields null.
                            fragment.hostActivity?.let { it.xmppConnectionService?.mAvatarService?.get(conversation, it.getPixel(44), false) }
                        }
                        Spacer(Modifier.width(8.dp))
                    }
                    // Keying on lastSeenRevision gives the title a new identity whenever the
                    // revision changes, so it is rebuilt even if lastSeen compares equal. The
                    // subtitle is empty and the session time 0 here, so only the last-seen line
                    // can appear.
                    key(uiState.lastSeenRevision) { Title(conversation?.name?.toString().orEmpty(), false, "", uiState.lastSeen, 0) }
                }
            },
            navigationIcon = {
                IconButton(onClick = { fragment.hostActivity?.onBackPressedDispatcher?.onBackPressed() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
                }
            },
            actions = {
                if (conversation?.mode == Conversation.MODE_SINGLE) {
                    // The voice and video buttons appear only when the conversation is in single
                    // mode; otherwise neither shows.
                    IconButton(onClick = LaunchVoiceCall(fragment)) { Icon(Icons.Filled.Call, stringResource(R.string.voice_call)) }
                    // A new holder is made on every click and invoked at once; its signature shows
                    // launchCall takes one String.
                    IconButton(onClick = { MakeVideoCallAction(0, fragment, ConversationFragment::class.java, "launchCall", "launchCall(Ljava/lang/String;)V", 0, 0).invoke() }) {
                        Icon(Icons.Filled.Videocam, stringResource(R.string.video_call))
                    }
                }
                IconButton(onClick = { menu = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.more_options)) }
                if (conversation != null) {
                    // The menu is composed only for a loaded conversation, and the shared menu
                    // flag decides whether it shows.
                    val fragmentClass = ConversationFragment::class.java
                    ConversationOverflowMenu(
                        conversation, conversation.isMuted, true, { menu = false }, menu,
                        onDetailsClick = onOpenDetails,
                        onInviteClick = { ChooseContactAction(0, fragment, fragmentClass, "inviteToConversation", "inviteToConversation()V", 0, 0).invoke() },
                        onClearHistory = { ConversationFragmentLambda4(fragment, 4).invoke() },
                        // ending a chat or leaving a group archives it (the service leaves the room); deleting clears
                        // the history first, or, for a group's owner, destroys it
                        onLeaveOrEnd = onHideChat,
                        onDeleteChat = { LeaveOrDestroyAction(0, fragment, fragmentClass, "leaveOrDestroy", "leaveOrDestroy()V", 0, 0).invoke() },
                        onMuteOrUnmute = { ShowMuteDialogAction(0, viewModel, vmClass, "showMuteDialog", "showMuteDialog()V", 0, 0).invoke() },
                        onEnableNotifications = { UnmuteAction(0, viewModel, vmClass, "unmute", "unmute()V", 0, 0).invoke() },
                        onSearchConversation = { StartSearchAction(0, viewModel, vmClass, "onStartSearch", "onStartSearch()V", 0, 0).invoke() },
                        // solid colour, picture, none ("color:0") and the default pattern (no attribute)
                        onWallpaperModeClick = { ShowWallpaperColorPicker(0, fragment, fragmentClass, "showWallpaperColorPicker", "showWallpaperColorPicker()V", 0, 0).invoke() },
                        onWallpaperModeTile = { CropImageAction(0, fragment, fragmentClass, "cropImage", "cropImage()V", 0, 0).invoke() },
                        onWallpaperModeGrid = ConversationFragmentLambda40(viewModel, 0),
                        onWallpaperModeFit = ConversationFragmentLambda40(viewModel, 1),
                    )
                }
            },
        )
    }
}

/**
 * The chat's title: the name (with an arrow where it opens the details), under it the subtitle, else
 * when the contact was last seen ("online" while active), and the time a volatile session has left.
 */
@Composable
fun Title(title: String, showCallChatDetailArrow: Boolean, subtitle: String, lastSeenState: LastSeenState?, volatileSessionSecondsRemaining: Long) {
    // The context is read here because readableTimeDifference takes one, unlike stringResource.
    val context = LocalContext.current
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (showCallChatDetailArrow) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
        }
        // The line under the name uses the first case that applies: a non-empty subtitle; nothing
        // when there is no last-seen data; "online" while active; otherwise the readable time
        // since the timestamp.
        val below = when {
            subtitle.isNotEmpty() -> subtitle
            lastSeenState == null -> null
            lastSeenState.active -> stringResource(R.string.account_status_online)
            else -> UIHelper.readableTimeDifference(context, lastSeenState.timestamp, false, true)
        }
        // Remaining seconds are shown as minutes and zero-padded seconds: 125 gives "2:05" and 59
        // gives "0:59"; zero or less gives nothing.
        val left = volatileSessionSecondsRemaining.takeIf { it > 0 }?.let { "%d:%02d".format(it / 60, it % 60) }
        // The parts present are joined with " · ", as in "online · 2:05"; with neither present, no
        // second line is drawn.
        listOfNotNull(below, left).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · "), style = MaterialTheme.typography.bodySmall) }
    }
}

/**
 * The input: the correction banner, the attach button and its menu, the text field, and the send
 * button, which records a voice note while the field is empty.
 */
@Composable
fun ChatInputBar(uiState: ConversationUiState, viewModel: ConversationViewModel, fragment: ConversationFragment) {
    val vmClass = ConversationViewModel::class.java
    // Remembered so the same requester stays attached to the text field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Null when the composition has no software keyboard controller; it is passed on as it is.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Restarts each time inputFocusToken changes, handing over the token, the requester and the
    // keyboard controller; the field below carries focusRequester, so a focus request lands on it.
    LaunchedEffect(uiState.inputFocusToken) { ChatInputBarChatInputBarClosure10x1(uiState.inputFocusToken, true, focusRequester, keyboardController)(this) }
    // Restarts whenever showEmojiPanel flips, with the current state and the keyboard controller.
    LaunchedEffect(uiState.showEmojiPanel) { ConversationScreenConversationScreenClosure5x1(uiState, keyboardController)(this) }
    Column(Modifier.fillMaxWidth()) {
        // The banner shows only while a message is being corrected, and its action resets the
        // correction through the view model.
        if (uiState.correctingMessage != null) {
            CorrectionBanner({ ResetCorrectingMessageAction(0, viewModel, vmClass, "resetCorrectingMessage", "resetCorrectingMessage()V", 0, 0).invoke() })
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // This only sets the view model's flag; AttachMenu below shows from showAttachMenu in
            // the state, and its dismiss goes back to the view model.
            IconButton(onClick = { SetStateFlagTrueAction27(0, viewModel, vmClass, "showAttachMenu", "showAttachMenu()V", 0, 0).invoke() }) {
                Icon(Icons.Filled.Add, stringResource(R.string.attach))
            }
            AttachMenu(
                uiState.showAttachMenu, uiState.conversation,
                { DismissAttachMenuAction(0, viewModel, vmClass, "onDismissAttachMenu", "onDismissAttachMenu()V", 0, 0).invoke() },
                ConversationFragmentHandler(fragment, viewModel, 8)::invoke,
            )
            // The view model flips the panel state; the panels under the row show from its
            // showEmojiPanel and showEmojiSearchPanel flags.
            IconButton(onClick = { ToggleEmojiPanelAction(0, viewModel, vmClass, "toggleEmojiPanel", "toggleEmojiPanel()V", 0, 0).invoke() }) {
                Icon(Icons.Filled.EmojiEmotions, stringResource(R.string.emoji))
            }
            // Does nothing while both panels are closed; it is handed to the field's focus-change
            // listener.
            val closeEmojiPanels = { if (uiState.showEmojiPanel || uiState.showEmojiSearchPanel) ToggleEmojiPanelAction(0, viewModel, vmClass, "toggleEmojiPanel", "toggleEmojiPanel()V", 0, 0).invoke() }
            // An image pasted from the keyboard goes where a picked one goes (staged, or sent).
            val onPasted = remember { mutableStateOf<(List<*>) -> Unit>({}) }
            // Reassigned on every composition so it always reaches the current fragment. The
            // holder itself, not the lambda, is passed to the paste handler, which reads the
            // latest value when it runs. Each item is cast to Uri, so any other type would throw.
            onPasted.value = { uris -> uris.forEach { fragment.attachmentLaunchers.attachImageUri(it as Uri, null) } }
            // weight(1f) gives the chips and the field all the width left between the buttons.
            Column(Modifier.weight(1f)) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each staged attachment shows as a chip whose close action unstages it
                    // through the view model.
                    uiState.stagedAttachments.forEach { ComposerChip(it.displayName, { viewModel.onUnstageAttachment(it) }) }
                }
                // The field's own value (text, cursor) while in step with the input; a text the app sets
                // (a reply quote, an edit, an emoji) puts the cursor at its end.
                val text = uiState.inputText
                // Seeded once from the input text, with the cursor at its end.
                var field by remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
                // When the view model's text differs, a fresh value is made: field "hi" with the
                // cursor at 1 and input "hi!" gives "hi!" with the cursor at 3. When the texts
                // match, the field's own cursor, selection and composition are kept.
                val value = if (field.text == text) field else TextFieldValue(text, TextRange(text.length))
                // The platform input request is wrapped in AttachmentLaunchersCallback before the
                // input method starts; this is where keyboard content reaches onPasted.
                InterceptPlatformTextInput({ request, session -> session.startInputMethod(AttachmentLaunchersCallback(request, 0, ChatInputBarLambda5(onPasted, 0))) }) {
                    // Only a real text change reaches the view model; cursor and selection moves
                    // just update field. field is stored after the report, so the next composition
                    // compares against it.
                    OutlinedTextField(
                        value = value,
                        onValueChange = { if (it.text != value.text) viewModel.onInputChanged(it.text); field = it },
                        modifier = Modifier.focusRequester(focusRequester).onFocusChanged(ChatInputBarLambda5(closeEmojiPanels, 1)),
                        placeholder = { Text(stringResource(R.string.chat_input_hint)) },
                    )
                }
            }
            // The mic replaces send only when there is nothing to send or correct: blank text
            // (spaces alone count as blank), no correction and no staged attachments. A staged
            // image with empty text therefore shows send.
            if (uiState.inputText.isBlank() && uiState.correctingMessage == null && uiState.stagedAttachments.isEmpty()) {
                IconButton(onClick = { ConversationFragmentLambda4(fragment, 5).invoke() }) {
                    Icon(Icons.Filled.Mic, stringResource(R.string.attach_record_voice))
                }
            } else {
                // Even when shown, send stays disabled until the state's sendEnabled allows it.
                IconButton(
                    onClick = { SendClickedAction(0, viewModel, vmClass, "onSendClicked", "onSendClicked()V", 0, 0).invoke() },
                    enabled = uiState.sendEnabled,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.send))
                }
            }
        }
        // A reference to appendInputText taking one String; both emoji panels add the chosen emoji
        // through it.
        val append = AppendInputTextAction(1, viewModel, vmClass, "appendInputText", "appendInputText(Ljava/lang/String;)V", 0, 0)
        // The plain panel wins if both flags are set, and each panel's second action switches to
        // the other one.
        if (uiState.showEmojiPanel) {
            EmojiInlinePanel({ append(it) }, { SetStateFlagTrueAction25(0, viewModel, vmClass, "showEmojiSearchPanel", "showEmojiSearchPanel()V", 0, 0).invoke() }, Modifier)
        } else if (uiState.showEmojiSearchPanel) {
            EmojiSearchInlinePanel({ append(it) }, { SetStateFlagTrueAction26(0, viewModel, vmClass, "showEmojiPanel", "showEmojiPanel()V", 0, 0).invoke() }, Modifier)
        }
    }
}

/** Jumps to the newest message; shows the unread count. */
@Composable
fun ScrollToBottomButton(unreadCount: Int, onClick: () -> Unit, modifier: Modifier = Modifier) {
    SmallFloatingActionButton(onClick = onClick, modifier = modifier) {
        // The badge is drawn only for a positive count; zero or less shows the bare arrow.
        BadgedBox(badge = { if (unreadCount > 0) Badge { Text(unreadCount.toString()) } }) {
            Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.scroll_to_bottom))
        }
    }
}
