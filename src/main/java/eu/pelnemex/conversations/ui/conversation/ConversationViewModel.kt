/*
 * Holds the screen state for one conversation as a single immutable ConversationUiState in a
 * StateFlow. User actions become repository calls or action objects launched on viewModelScope.
 * Most handlers read the current state, return early when no conversation is loaded yet, and write
 * back through _uiState.update with copy. Composer edits drive chat-state or e-mail typing
 * notifications, and onCleared sends a final state, saves the draft and releases audio. Selection
 * mode is a set of message uuids, and selectionAvailability works out from the selected messages
 * which menu actions apply; the two top-level helpers decide copy and share for each message.
 */
package eu.pelnemex.conversations.ui.conversation

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.QuickResponses
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.reactions.EmojiSearchSheet
import eu.pelnemex.conversations.entities.TransferablePlaceholder
import eu.pelnemex.conversations.http.HttpDownloadConnection
import eu.pelnemex.conversations.ui.UiCallback
import eu.pelnemex.conversations.ui.StagedAttachment
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackController
import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository
import eu.pelnemex.conversations.ui.conversation.messages.ReadMoreClicks
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import eu.pelnemex.conversations.utils.EmailAddressUtil
import eu.pelnemex.conversations.utils.MessageUtils
import eu.pelnemex.conversations.utils.Patterns
import eu.pelnemex.conversations.utils.XmppUri
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import rocks.xmpp.addr.Jid


/**
 * Returns whether a message may be offered for sharing. Messages that failed to decrypt or are
 * PGP-encrypted are never shareable.
 */
internal fun isMessageShareable(message: Message): Boolean {
    val enc = message.encryption
    if (enc == Message.ENCRYPTION_DECRYPTION_FAILED || enc == Message.ENCRYPTION_PGP) return false

    val transferable = message.transferable
    val isPlaceholder = transferable is TransferablePlaceholder
    // A received message that still has an HTTP download attached is treated as not yet available
    // locally.
    val isPendingDownload = message.status == Message.STATUS_RECEIVED && transferable is HttpDownloadConnection

    // Files that are not available locally can only be shared when the message is plain text.
    if (!message.isFileOrImage || isPlaceholder || isPendingDownload || message.mimeType == "audio/amr-wb") {
        // Inside this branch, only a TEXT message that is neither downloadable nor of
        // known-but-uninitiated size passes. Anything else in this group returns false.
        val downloadable = message.treatAsDownloadable() || MessageUtils.unInitiatedButKnownSize(message)
        if (message.type != Message.TYPE_TEXT || downloadable) return false
    }

    return true
}

/**
 * Copy is offered only for textual content. Status lines, files, images, geo URIs, PGP or
 * undecryptable messages, and anything still downloadable are rejected, in that order.
 */
internal fun isMessageCopyable(message: Message): Boolean {
    val t = message.type

    if (t == Message.TYPE_STATUS) return false

    if (message.isFileOrImage || message.isGeoUri) return false

    val enc = message.encryption
    if (enc == Message.ENCRYPTION_PGP || enc == Message.ENCRYPTION_DECRYPTION_FAILED) return false

    if (message.treatAsDownloadable() || MessageUtils.unInitiatedButKnownSize(message)) return false

    return true
}


/**
 * One instance serves the conversation named by conversationUuid. Create it through Factory so
 * that the repository and the application context are passed in.
 */
class ConversationViewModel(
    internal val conversationUuid: String,
    internal val repository: ConversationRepository,
    applicationContext: Context,
) : ViewModel() {

    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Holds the job started by the latest keystroke. onInputChanged cancels it before starting a
     * new one, so at most one is active.
     */
    internal var typingPauseJob: Job? = null
    internal var typingStaleClearJob: Job? = null

    /**
     * A synthetic quick-responses message shown after the newest message. It is valid only while
     * ephemeralAnchorUuid matches the last message's uuid.
     */
    var ephemeralQuickResponses: Message? = null
    var ephemeralAnchorUuid: String? = null

    /**
     * Starts with no snackbar and the default hint. The real conversation data arrives through the
     * refresh launched in init.
     */
    internal val _uiState = MutableStateFlow(ConversationUiState(snackbar = SnackbarState.None.INSTANCE, hintText = HintText.Default.INSTANCE))
    val uiState: StateFlow<ConversationUiState> = _uiState.asStateFlow()

    internal val _muteDialog =
        MutableStateFlow<MuteDurationDialogState>(MuteDurationDialogState.Hidden)
    val muteDialog: StateFlow<MuteDurationDialogState> = _muteDialog.asStateFlow()

    /**
     * Playback runs in viewModelScope and is released in onCleared.
     */
    val audioController = AudioPlaybackController(viewModelScope, applicationContext)

    init {
        // Loads the state as soon as the model is created, so the UI's first collection finds an
        // initial loading pass already under way.
        refresh()
    }

    fun refresh() {
        // Each call launches its own coroutine, so several quick calls may overlap.
        viewModelScope.launch { refreshUi() }
    }

    /**
     * Sets the text without any typing notification. Unlike onInputChanged, sendEnabled here
     * depends on the text alone.
     */
    fun setComposerText(text: String) {
        _uiState.update { state ->
            val correcting = state.correctingMessage != null
            state.copy(
                inputText = text,
                sendButtonAction = resolveSendButtonAction(correcting),
                sendEnabled = text.isNotBlank(),
            )
        }
    }

    fun onInputChanged(text: String) {
        val previous = _uiState.value
        // correcting is read before the update and used to choose Cancel or Send for the button.
        val correcting = previous.correctingMessage != null
        _uiState.update { state ->
            state.copy(
                inputText = text,
                sendButtonAction = resolveSendButtonAction(correcting),
                sendEnabled =
                    text.isNotBlank() ||
                        state.stagedAttachments.isNotEmpty() ||
                        state.pendingLocation != null,
            )
        }
        val conv = previous.conversation ?: return
        // E-mail conversations use their own typing notifications and skip chat states and the
        // pause timer entirely.
        if (conv.isEmailConversation()) {
            if (text.isEmpty()) {
                repository.notifyEmailTypingStopped(conv)
            } else {
                repository.notifyEmailTyping(conv)
            }
            return
        }
        // Each keystroke cancels the previous pause job. The pause logic in InputChangedAction
        // therefore only runs after the user stops typing.
        typingPauseJob?.cancel()
        // Clearing the text reports ACTIVE, and no new timer is started.
        if (text.isEmpty()) {
            repository.sendChatState(conv, ChatState.ACTIVE)
        } else {
            repository.sendChatState(conv, ChatState.COMPOSING)
            typingPauseJob = viewModelScope.launch { InputChangedAction(this@ConversationViewModel, conv).run() }
        }
    }

    override fun onCleared() {
        // The order here is audio release, then draft save, then the final chat state, then
        // clearing the shared ReadMoreClicks set. The set is global, so it is locked on itself
        // while being cleared.
        audioController.release()
        persistDraft()
        sendFinalChatStateAndCancelTimer()
        synchronized(ReadMoreClicks.clicks) { ReadMoreClicks.clicks.clear() }
    }

    fun persistDraft() {
        val state = _uiState.value
        val conv = state.conversation ?: return
        // Nothing is saved while a message is being corrected, so the stored draft keeps its
        // earlier text.
        if (state.correctingMessage != null) return
        repository.saveDraft(conv, state.inputText)
        // Staged attachments are persisted only for e-mail conversations, which are the only ones
        // that stage them.
        if (conv.isEmailConversation()) {
            repository.saveStagedAttachments(conv, state.stagedAttachments)
        }
    }

    fun requestInputFocus() {
        // The token grows on every call, so each request yields a new state value. StateFlow drops
        // equal values, so an unchanged field would not reach the UI.
        _uiState.update { it.copy(inputFocusToken = it.inputFocusToken + 1) }
    }

    internal var lastSeenTickJob: Job? = null

    fun onSendClicked() {
        val state = _uiState.value
        val conv = state.conversation ?: return
        val body = state.inputText.trim()
        // Attachments and a pending location are taken only for e-mail conversations. Elsewhere
        // only the trimmed text is sent.
        val attachments = if (conv.isEmailConversation()) state.stagedAttachments else emptyList()
        val location = if (conv.isEmailConversation()) state.pendingLocation else null
        // Whitespace-only input with nothing staged sends nothing.
        if (body.isEmpty() && attachments.isEmpty() && location == null) return
        // The correction target is captured now, before the coroutine runs, so later state changes
        // do not alter which message is corrected.
        val correcting = state.correctingMessage
        viewModelScope.launch { sendClicked(correcting, body, conv, attachments, location) }
    }

    internal suspend fun sendComposerContents(
        conversation: Conversation,
        body: String,
        attachments: List<StagedAttachment>,
        location: String?,
    ) {
        // The repository is told how many attachments will follow before the body message is sent.
        if (attachments.isNotEmpty()) {
            repository.expectEmailAttachments(conversation, attachments.size)
        }
        if (body.isNotEmpty()) {
            // The body goes out as a new unsent message using the conversation's next encryption.
            // In a group chat, applyPrivateRecipient may turn it into a private message.
            val message = Message(conversation, body, conversation.nextEncryption, Message.STATUS_UNSEND)
            applyPrivateRecipient(conversation, message)
            repository.sendMessage(message)
        }
        if (attachments.isNotEmpty()) {
            for (attachment in attachments) {
                repository.attachFile(conversation, attachment.uri, attachment.mimeType, stagedAttachCallback())
            }
            // The staged list is cleared both in the UI state and in storage once every attach
            // call has been issued. This happens whether or not the callbacks have reported yet.
            _uiState.update { it.copy(stagedAttachments = emptyList()) }
            repository.saveStagedAttachments(conversation, emptyList())
        }
        if (location != null) {
            repository.attachLocation(conversation, Uri.parse(location), stagedAttachCallback())
            _uiState.update { it.copy(pendingLocation = null) }
        }
        // The stored draft is emptied last, after all parts have been handed to the repository.
        repository.saveDraft(conversation, "")
    }

    /**
     * A new callback object is made for each attach call. Every callback refers back to this
     * model.
     */
    private fun stagedAttachCallback(): ConversationRepository.AttachCallback =
        ConversationViewModelStagedAttachCallbackClosure(this)

    // Quick responses stay visible only while their anchor is the newest message.
    internal fun appendEphemeralQuickResponses(list: ArrayList<Message>) {
        val quickResponses = ephemeralQuickResponses ?: return
        // Once another message becomes the newest, both fields are cleared. The quick responses
        // are then gone for good, even if the list later changes again.
        if (list.lastOrNull()?.uuid != ephemeralAnchorUuid) {
            ephemeralQuickResponses = null
            ephemeralAnchorUuid = null
            return
        }
        list.add(quickResponses)
    }

    internal fun computeLastSeen(conversation: Conversation): LastSeenState? {
        // Last seen is shown only for one-to-one chats whose contact has a positive last-seen
        // time, and only when the repository setting allows it.
        if (conversation.mode != Conversation.MODE_SINGLE) return null
        val contact = conversation.contact ?: return null
        if (contact.mLastseen <= 0L || !repository.showLastSeen()) return null
        val presences = contact.presences
        // The presence map is read under its own lock. If the contact has no presences at all, the
        // loop passes and the state is still returned.
        synchronized(presences.presences) {
            for (presence in presences.presences.values) {
                val disco = presence.serviceDiscoveryResult
                // Last seen is only meaningful if every resource supports idle reporting.
                if (disco == null || !disco.featureList.contains("urn:xmpp:idle:1")) {
                    return null
                }
            }
        }
        return LastSeenState(contact.mActive, contact.mLastseen)
    }

    internal fun computeTyping(conversation: Conversation): TypingState? {
        if (conversation.isEmailConversation()) return null
        // In one-to-one chats, only the peer's COMPOSING state counts, and its display name is the
        // only entry in the list.
        if (conversation.mode == Conversation.MODE_SINGLE) {
            return if (conversation.mIncomingChatState == ChatState.COMPOSING) {
                TypingState(listOf(conversation.name.toString()), false)
            } else {
                null
            }
        }
        val mucOptions = conversation.mucOptions
        val typingJids = ArrayList<Jid>()
        synchronized(mucOptions.participants) {
            for (participant in mucOptions.participants) {
                if (participant.chatStateValue == ChatState.COMPOSING) {
                    typingJids.add(participant.jid)
                }
                // The loop stops once five composing participants are found. Later participants
                // are not examined.
                if (typingJids.size >= 5) break
            }
        }
        if (typingJids.isEmpty()) return null
        val roster = conversation.account.roster
        // Participants without a roster contact are dropped. If none of them resolve to a name, no
        // typing state is shown.
        val names = typingJids.mapNotNull { roster.getContact(it)?.displayName }
        return if (names.isNotEmpty()) TypingState(names, true) else null
    }

    internal fun resolveUnknownSender(conversation: Conversation): UnknownSenderNotice? {
        // The unknown-sender notice needs all of the following: a one-to-one chat that is not
        // blocked, a contact that is not self and not in the roster, at least one received
        // message, and no messages of any other status. For example, three received messages and
        // none sent shows the notice, while one sent reply suppresses it.
        if (conversation.mode != Conversation.MODE_SINGLE || conversation.isBlocked) return null
        val contact = conversation.contact ?: return null
        if (contact.isSelf || contact.showInRoster() || conversation.receivedMessagesCount() == 0) return null
        val sentCount =
            synchronized(conversation.messages) {
                conversation.messages.count { it.status != Message.STATUS_RECEIVED }
            }
        if (sentCount > 0) return null
        val name =
            if (conversation.isEmailConversation()) {
                // For e-mail, the bare sender address from the email_from attribute is preferred.
                // A missing or blank address falls back to the contact's display name.
                conversation.getAttribute("email_from")
                    ?.let { EmailAddressUtil.extractBareEmail(it) }
                    ?.takeIf { it.isNotBlank() } ?: contact.displayName
            } else {
                contact.displayName
            }
        return UnknownSenderNotice(name)
    }

    /**
     * Asks the repository for older messages until the anchor message appears or targetCount is
     * reached. That continuation is handled by BackfillHistoryCallback.
     */
    fun backfillHistoryToward(targetCount: Int, anchorMessageUuid: String) {
        val state = _uiState.value
        val conv = state.conversation ?: return
        val disk = state.messages.orEmpty()
        // This does nothing for a non-positive target, while a load is already running, when the
        // anchor is already loaded, or when there are no messages to page back from.
        if (targetCount <= 0 || state.isLoadingMore) return
        if (disk.isNotEmpty() && disk.any { it.uuid == anchorMessageUuid }) return
        val oldest = disk.firstOrNull() ?: return
        val before = disk.size
        // isLoadingMore is set before the request, so a second call made before the callback
        // returns exits at the check above.
        _uiState.update { it.copy(isLoadingMore = true) }
        repository.loadMoreMessages(
            conv,
            oldest.timeSent,
            BackfillHistoryCallback(this@ConversationViewModel, anchorMessageUuid, before, targetCount),
        )
    }

    fun onDismissAttachMenu() {
        _uiState.update { state -> state.copy(showAttachMenu = false) }
    }

    fun onDownloadFile(message: Message) {
        // Downloads are ignored while a group-chat join request is pending.
        if (_uiState.value.joinRequest) return
        viewModelScope.launch { DownloadFileAction(this@ConversationViewModel, message).run() }
    }

    fun onChatOpenExtras(situation: ChatOpenExtras, onPostGroupchatJoin: Runnable?) {
        viewModelScope.launch {
            // A null Runnable becomes a no-op lambda.
            ChatOpenExtrasAction(this@ConversationViewModel, situation) { onPostGroupchatJoin?.run() }()
        }
    }

    fun onArchiveConversation() {
        val conv = _uiState.value.conversation ?: return
        viewModelScope.launch { ArchiveConversationAction(this@ConversationViewModel, conv)() }
    }

    fun onCalendarRequestAnswered(message: Message, answer: String) {
        viewModelScope.launch { CalendarRequestAnsweredAction(this@ConversationViewModel, message, answer)() }
    }

    fun onClearHistory(endConversation: Boolean) {
        val conv = _uiState.value.conversation ?: return
        viewModelScope.launch { ClearHistoryAction(this@ConversationViewModel, conv, endConversation)() }
    }

    fun onDeclineMuc() {
        val conv = _uiState.value.conversation ?: return
        // The join request is cleared in the state before the decline action runs.
        _uiState.update { it.copy(joinRequest = false) }
        viewModelScope.launch { DeclineMucAction(this@ConversationViewModel, conv)() }
    }

    fun onDeleteMessage(message: Message) {
        viewModelScope.launch { DeleteMessageAction(this@ConversationViewModel, message).run() }
    }

    /** Deletes each of messages (confirmed by the user) and ends the selection. */
    fun deleteMessages(messages: List<Message>) {
        clearMessageSelection()
        // Each message is deleted in its own coroutine, started through onDeleteMessage.
        messages.forEach(::onDeleteMessage)
    }

    /** The full emoji picker for message; the chosen emoji becomes this account's reaction. */
    fun onMoreReactions(activity: ConversationsActivity, message: Message) {
        clearMessageSelection()
        val sheet = EmojiSearchSheet()
        sheet.onEmojiSelected = { emoji: String -> onReactionSelected(message, emoji) }
        // The sheet is shown under the tag "emoji_search".
        sheet.show(activity.supportFragmentManager, "emoji_search")
    }

    fun onQuickResponseDeeplink(prompt: String?, quickResponses: QuickResponses) {
        // This action is invoked directly, not inside a viewModelScope coroutine like the other
        // actions.
        QuickResponseDeeplinkAction(this, prompt, quickResponses).run()
    }

    fun onJoinMuc() {
        val conv = _uiState.value.conversation ?: return
        viewModelScope.launch { JoinMucAction(this@ConversationViewModel, conv).run() }
    }

    fun onQuickResponseClicked(text: String) {
        // Taps on quick responses are ignored during selection mode, without a loaded
        // conversation, and for blank text.
        if (_uiState.value.selectedMessageUuids.isNotEmpty()) return
        val conv = _uiState.value.conversation ?: return
        if (text.isBlank()) return
        viewModelScope.launch { QuickResponseClickedAction(conv, text, this@ConversationViewModel).run() }
    }

    fun onReactionSelected(message: Message, reaction: String) {
        viewModelScope.launch { ReactionSelectedAction(this@ConversationViewModel, message, reaction).run() }
    }

    fun onResendMessage(message: Message) {
        viewModelScope.launch { ResendMessageAction(this@ConversationViewModel, message).run() }
    }

    fun onRetryDecryption(message: Message) {
        viewModelScope.launch { RetryDecryptionAction(this@ConversationViewModel, message).run() }
    }

    fun onScrollToBottomClicked() {
        _uiState.update { it.copy(scrollToBottomToken = it.scrollToBottomToken + 1) }
    }

    fun onSetWallpaper(wallpaper: String?) {
        val conv = _uiState.value.conversation ?: return
        // The wallpaper is stored through the repository, and a full refresh then picks it up.
        repository.setWallpaper(conv, wallpaper)
        refresh()
    }

    fun onStartSearch() {
        _uiState.update { it.copy(searchActive = true) }
    }

    // --- Selection mode -------------------------------------------------------

    fun onMessageTapped(messages: List<Message>): Boolean {
        val selection = _uiState.value.selectedMessageUuids
        if (selection.isEmpty()) return false
        val toggled = messages.filter { isSelectable(it) }.mapNotNull { it.uuid }.toSet()
        if (toggled.isEmpty()) return false
        val next =
            if (toggled.any { it !in selection }) selection + toggled else selection - toggled
        if (next == selection) return false
        _uiState.update { it.copy(selectedMessageUuids = next) }
        return true
    }

    fun clearMessageSelection() {
        if (_uiState.value.selectedMessageUuids.isEmpty()) return
        _uiState.update { it.copy(selectedMessageUuids = emptySet()) }
    }

    fun isSelectable(message: Message): Boolean {
        // The ephemeral quick-responses message can never be selected.
        val placeholderUuid = ephemeralQuickResponses?.uuid
        return message.type != Message.TYPE_STATUS &&
            message.type != Message.TYPE_RTP_SESSION &&
            message.type != 8 &&
            message.type != 7 &&
            (placeholderUuid == null || message.uuid != placeholderUuid)
    }

    fun selectedMessages(): List<Message> {
        val state = _uiState.value
        val selectedUuids = state.selectedMessageUuids
        if (selectedUuids.isEmpty()) return emptyList()
        // The result follows the order of the displayed messages. Selected uuids that are no
        // longer in the list are skipped.
        return (state.messages ?: emptyList()).filter { it.uuid?.let(selectedUuids::contains) == true }
    }

    fun selectionAvailability(): SelectionAvailability {
        val selected = selectedMessages()
        if (selected.isEmpty()) {
            // With nothing selected, all fourteen flags are false.
            return SelectionAvailability(
                false, false, false, false, false, false, false,
                false, false, false, false, false, false, false,
            )
        }
        val single = selected.size == 1
        val first = selected.first()
        val hasQuotable =
            single &&
                first.type != Message.TYPE_STATUS &&
                first.type != Message.TYPE_PRIVATE_FILE &&
                MessageUtils.prepareQuote(first).isNotEmpty()
        val canCopy = selected.all { isMessageCopyable(it) }
        val canShare = selected.all { isMessageShareable(it) }
        // Only the last own text message (including merged follow-ups) may be corrected.
        val canCorrect =
            single &&
                run {
                    // The first loop walks forward over follow-up messages merged into the
                    // selected one. The check then applies to the last message of that merged
                    // group.
                    var current: Message = first
                    var n = current.next()
                    while (n != null && current.mergeable(n)) {
                        current = n
                        n = current.next()
                    }
                    if (current.type != Message.TYPE_TEXT) return@run false
                    // Any later message that is not received, not a carbon and not forwarded is an
                    // own later message, which rules out correction.
                    var later = current.next()
                    while (later != null) {
                        if (later.status != Message.STATUS_RECEIVED && !later.carbon && !later.forwarded) {
                            return@run false
                        }
                        later = later.next()
                    }
                    if (current.status == Message.STATUS_RECEIVED || current.carbon || current.forwarded) {
                        return@run false
                    }
                    val conv = first.conversation
                    if (conv == null || conv.isEmailConversation()) return@run false
                    val nonAnonymous =
                        conv.mucOptions.conversation.getAttribute("non_anonymous")?.toBoolean() ?: false
                    nonAnonymous || conv.mode == Conversation.MODE_SINGLE
                }
        val canShareOne = single && isMessageShareable(first)
        val canForward =
            selected.all {
                it.type != Message.TYPE_STATUS &&
                    it.encryption != Message.ENCRYPTION_AXOLOTL_NOT_FOR_THIS_DEVICE &&
                    (it.transferable == null || it.transferable is TransferablePlaceholder)
            }
        val canOpenInApp =
            canCopy &&
                single &&
                run {
                    val body = first.getMergedBody().toString()
                    // Only the first XMPP-pattern match is parsed. A parse exception counts as not
                    // openable, and any web URL in the body is enough on its own.
                    val xmppUri = Patterns.XMPP_PATTERN.matcher(body)
                    val isOpenableXmpp =
                        if (xmppUri.find()) {
                            try {
                                XmppUri(body.substring(xmppUri.start(), xmppUri.end())).isJidValid()
                            } catch (_: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                    isOpenableXmpp || Patterns.AUTOLINK_WEB_URL.matcher(body).find()
                }
        val canResend = single && first.status == Message.STATUS_SEND_FAILED
        val canDownloadFile =
            single &&
                first.transferable is TransferablePlaceholder &&
                (first.isFileOrImage()) &&
                first.hasFileOnRemoteHost()
        val canCancelTransmission =
            single &&
                (first.transferable != null &&
                    first.transferable !is TransferablePlaceholder ||
                    (first.status == Message.STATUS_WAITING ||
                        first.status == Message.STATUS_UNSEND ||
                        first.status == Message.STATUS_OFFERED) &&
                    first.needsUploading())
        val canRetryDecryption =
            single && first.encryption == Message.ENCRYPTION_DECRYPTION_FAILED
        val canShowErrorMessage =
            single &&
                first.status == Message.STATUS_SEND_FAILED &&
                first.errorMessage != null
        val canGoToChat = single && first.contact != null
        val joinChatEnabled =
            canGoToChat && first.conversation?.mode == Conversation.MODE_SINGLE
        val base =
            SelectionAvailability(
                hasQuotable,
                canCopy,
                canShare,
                canCorrect,
                canShareOne,
                canForward,
                canOpenInApp,
                canResend,
                canDownloadFile,
                canCancelTransmission,
                canRetryDecryption,
                canShowErrorMessage,
                canGoToChat,
                joinChatEnabled,
            )
        // While a join request is pending, share, share-one, open-in-app and download are switched
        // off. The other flags are kept.
        return if (_uiState.value.joinRequest) {
            SelectionAvailability(
                hasQuotable,
                canCopy,
                false,
                canCorrect,
                false,
                canForward,
                false,
                canResend,
                false,
                canCancelTransmission,
                canRetryDecryption,
                canShowErrorMessage,
                canGoToChat,
                joinChatEnabled,
            )
        } else {
            base
        }
    }

    fun sendFinalChatStateAndCancelTimer() {
        typingPauseJob?.cancel()
        typingStaleClearJob?.cancel()
        lastSeenTickJob?.cancel()
        lastSeenTickJob = null
        val state = _uiState.value
        val conv = state.conversation ?: return
        if (conv.isEmailConversation()) {
            repository.notifyEmailTypingStopped(conv)
            return
        }
        // PAUSED is sent if text is left in the composer, and ACTIVE if it is empty.
        val finalState = if (state.inputText.isEmpty()) ChatState.ACTIVE else ChatState.PAUSED
        repository.sendChatState(conv, finalState)
    }

    companion object {

        fun applyPrivateRecipient(conversation: Conversation, message: Message) {
            // This only applies to group chats that have a next counterpart. The message becomes
            // private, and its true JID may be null when the room cannot resolve it.
            if (conversation.mode !=Conversation.MODE_MULTI) {
                return
            }
            val counterpart = conversation.nextCounterpart
            if (counterpart != null) {
                message.counterpart = counterpart
                val trueJid = conversation.mucOptions.getTrueCounterpart(counterpart)?.jid
                message.trueCounterpart = trueJid
                message.type = Message.TYPE_PRIVATE
            }
        }

        fun resolveHint(conversation: Conversation): HintText {
            // Precedence runs as follows: e-mail first, then correction, then, for group chats, a
            // private-message target, not participating, self unsubscribed, and finally the
            // default. A counterpart with no resource gives an empty name.
            if (conversation.isEmailConversation()) return HintText.Email.INSTANCE
            val groupchat = conversation.mode == Conversation.MODE_MULTI
            return when {
                conversation.correctingMessage != null -> HintText.CorrectingMessage.INSTANCE
                groupchat -> {
                    val counterpart = conversation.nextCounterpart
                    when {
                        counterpart != null ->
                            HintText.PrivateMessageTo(counterpart.resource ?: "")
                        !conversation.mucOptions.participating() -> HintText.NotParticipating.INSTANCE
                        conversation.mucOptions.self?.subscribedValue == false -> HintText.UnableToPost.INSTANCE
                        else -> HintText.Default.INSTANCE
                    }
                }
                else -> HintText.Default.INSTANCE
            }
        }

        fun resolveSendButtonAction(correcting: Boolean): SendButtonAction =
            if (correcting) SendButtonAction.Cancel else SendButtonAction.SendMessage
    }

    class Factory(
        private val conversationUuid: String,
        private val repository: ConversationRepository,
        private val applicationContext: Context,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ConversationViewModel or one of its supertypes can be created. Any other class
            // throws IllegalStateException via error.
            if (modelClass.isAssignableFrom(ConversationViewModel::class.java)) {
                return ConversationViewModel(conversationUuid, repository, applicationContext) as T
            }
            error("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    // ── Attachments picked through AttachmentLaunchers ─────────────────────────
    /** E-mail conversations keep a picked file with the draft; true when it was kept so. */
    fun onStageAttachment(uri: Uri, mimeType: String?): Boolean {
        // This returns false and stages nothing unless a loaded conversation is an e-mail one. The
        // chip label is the last path segment, or the whole URI string when there is none.
        if (_uiState.value.conversation?.isEmailConversation() != true) return false
        val attachment = StagedAttachment(uri, mimeType, uri.lastPathSegment ?: uri.toString())
        _uiState.update { it.copy(stagedAttachments = it.stagedAttachments + attachment, sendEnabled = true) }
        return true
    }

    /** A staged attachment's chip was closed: it is not sent. */
    fun onUnstageAttachment(attachment: StagedAttachment) = _uiState.update { it.copy(stagedAttachments = it.stagedAttachments - attachment) }

    /** E-mail conversations keep a picked geo: URI until sent; true when it was kept so. */
    fun onStageLocation(geoUri: String): Boolean {
        if (_uiState.value.conversation?.isEmailConversation() != true) return false
        // A newer location replaces any location already pending.
        _uiState.update { it.copy(pendingLocation = geoUri, sendEnabled = true) }
        return true
    }

    /** An attachment went out: as for a staged one, scroll to the bottom and refresh. */
    fun onAttachmentSent() = stagedAttachCallback().onSuccess()
}
