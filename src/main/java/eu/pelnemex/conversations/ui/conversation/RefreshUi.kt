package eu.pelnemex.conversations.ui.conversation

import androidx.lifecycle.viewModelScope
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nu.bi.moya.R

/**
 * Reload the conversation + messages from the repository and push them into [uiState] (also marks
 * it read).
 */
internal suspend fun ConversationViewModel.refreshUi() {
    // An unknown uuid leaves the UI state untouched.
    val conversation = repository.findConversation(conversationUuid) ?: return
    val messages = ArrayList<Message>()
    repository.populateMessages(conversation, messages)
    // The quick-reply suggestions may be appended as a trailing row; remember them before and after.
    val chipsBefore = ephemeralQuickResponses
    // This may set ephemeralQuickResponses, hence the before/after capture.
    appendEphemeralQuickResponses(messages)
    val chipsAfter = ephemeralQuickResponses
    // The oldest message of the trailing unread run, captured before marking the conversation read.
    val firstUnreadUuid =
        synchronized(conversation.messages) {
            var firstUnread: Message? = null
            // Walks back from the newest message and stops at the first read one; e.g. read,
            // unread, unread gives the older of the two unread.
            for (i in conversation.messages.size - 1 downTo 0) {
                val message = conversation.messages[i] as Message
                if (message.isRead) break
                firstUnread = message
            }
            firstUnread
        }?.uuid
    // Must follow the unread scan, or every message would already be read and no unread anchor
    // would be found.
    repository.markRead(conversation)

    val typing = computeTyping(conversation)
    val lastSeen = computeLastSeen(conversation)

    _uiState.update { state ->
        // Message counts excluding the trailing quick-reply row, after and before this reload.
        val newCount =
            if (chipsAfter != null && messages.lastOrNull() === chipsAfter) messages.size - 1
            else messages.size
        val oldMessages = state.messages
        val oldCount =
            if (chipsBefore != null && oldMessages.lastOrNull() === chipsBefore) oldMessages.size - 1
            else oldMessages.size
        val newMessagesAppended = newCount > oldCount
        val typingStarted = typing != null && state.typing == null
        // A null conversation in state means this is the first refresh since the state was
        // created.
        val newlyBound = state.conversation == null
        // On first bind, open at the first unread message (if loaded) unless a search target is pending.
        val derivedInitialScroll =
            if (newlyBound) {
                firstUnreadUuid
                    ?.takeIf { state.searchScrollToUuid == null }
                    ?.takeIf { uuid -> messages.any { it.uuid == uuid } }
            } else state.initialScrollToUuid
        // Follow new messages / a starting typing indicator only when not scrolled up.
        val scrollToBottomToken =
            if (!state.showScrollToBottom && derivedInitialScroll == null &&
                (newMessagesAppended || typingStarted)
            ) state.scrollToBottomToken + 1
            else state.scrollToBottomToken
        // Fresh inbound typing (re)arms the stale timeout — only while a typing state is showing.
        typingStaleClearJob?.cancel()
        if (typing != null) typingStaleClearJob = viewModelScope.launch { rearmStaleTypingClear() }

        // Draft and correction are seeded from the conversation only on first bind.
        val correctingMessage =
            if (newlyBound) conversation.correctingMessage else state.correctingMessage
        var inputText = state.inputText
        // A draft already typed is kept instead of the saved next_message.
        if (newlyBound && inputText.isEmpty()) {
            inputText = conversation.getAttribute("next_message") ?: ""
        }
        val stagedAttachments =
            when {
                // Email staged attachments load once on first bind and only when none are staged
                // yet.
                newlyBound && conversation.isEmailConversation ->
                    state.stagedAttachments.ifEmpty { repository.loadStagedAttachments(conversation) }
                else -> state.stagedAttachments
            }
        val action = ConversationViewModel.resolveSendButtonAction(correctingMessage != null)
        val sendEnabled =
            !(inputText.isBlank() && stagedAttachments.isEmpty() && state.pendingLocation == null)
        // The "wallpaper" attribute holds either "color:<int>" or an image reference.
        var wallpaper: WallpaperSource = WallpaperSource.Default.INSTANCE
        val wallpaperAttribute = conversation.getAttribute("wallpaper") ?: ""
        if (wallpaperAttribute.isNotEmpty()) {
            if (wallpaperAttribute.startsWith("color:")) {
                // A color: value that is not a valid Int leaves the default wallpaper.
                wallpaperAttribute.removePrefix("color:").toIntOrNull()?.let {
                    wallpaper = WallpaperSource.Color(it)
                }
            } else {
                wallpaper = WallpaperSource.Image(wallpaperAttribute)
            }
        }
        val isJoinRequest = repository.isJoinRequest(conversation)
        // Group chats (mode 1) surface the join state / error as a notice, keyed by MucError ordinal.
        val mucNotice =
            if (conversation.mode == 1) {
                val error = conversation.mucOptions.error
                // Notices are keyed by the error the service sets on the room's options.
                when (error) {
                    MucOptions.MucError.NONE -> if (conversation.mucOptions.online()) null else MucNotice(R.string.joining_conference, MucNoticeAction.None)
                    MucOptions.MucError.NICK_IN_USE -> MucNotice(R.string.nick_in_use, MucNoticeAction.EditNick)
                    MucOptions.MucError.DESTROYED -> MucNotice(R.string.group_chat_has_been_destroyed, MucNoticeAction.Leave)
                    MucOptions.MucError.RESOURCE_CONSTRAINT -> MucNotice(R.string.group_chat_is_full, MucNoticeAction.Retry)
                    MucOptions.MucError.BANNED -> MucNotice(R.string.conference_banned, MucNoticeAction.Leave)
                    MucOptions.MucError.MEMBERS_ONLY -> MucNotice(R.string.conference_members_only, MucNoticeAction.Leave)
                    else -> null
                }
            } else null
        state.copy(
            conversation = conversation,
            messages = messages,
            inputText = inputText,
            correctingMessage = correctingMessage,
            sendButtonAction = action,
            sendEnabled = sendEnabled,
            wallpaper = wallpaper,
            hintText = ConversationViewModel.resolveHint(conversation),
            // Email-only header lines; null on non-email.
            emailSubtitle =
                if (conversation.isEmailConversation) {
                    repository.emailRecipientsSubtitle(conversation)
                } else null,
            emailAddresses =
                if (conversation.isEmailConversation) {
                    repository.emailAddressesLine(conversation)
                } else null,
            stagedAttachments = stagedAttachments,
            typing = typing,
            lastSeen = lastSeen,
            revision = state.revision + 1,
            scrollToBottomToken = scrollToBottomToken,
            initialScrollToUuid = derivedInitialScroll,
            joinRequest = isJoinRequest,
            mucNotice = mucNotice,
            statusNotice =
                when {
                    // A disabled account is reported before a block or lost connectivity.
                    conversation.account.isDisabled ->
                        ChatStatusNotice(R.string.this_account_is_disabled, ChatStatusAction.EnableAccount)
                    conversation.isBlocked ->
                        ChatStatusNotice(R.string.contact_blocked, ChatStatusAction.Unblock)
                    conversation.account.status == Account.State.NO_INTERNET ->
                        ChatStatusNotice(R.string.no_internet, ChatStatusAction.None)
                    else -> null
                },
            unknownSender = resolveUnknownSender(conversation),
        )
    }
    // The last-seen tick runs only while an inactive last-seen label is shown.
    if (lastSeen != null && !lastSeen.active) {
        // A job still running is left alone so the 30-second period is not restarted on each
        // refresh.
        if (lastSeenTickJob == null || lastSeenTickJob?.isActive != true) {
            lastSeenTickJob = viewModelScope.launch { rearmLastSeenTick() }
        }
    } else {
        // Reset to null so the next inactive label starts a new tick.
        lastSeenTickJob?.cancel()
        lastSeenTickJob = null
    }
}
