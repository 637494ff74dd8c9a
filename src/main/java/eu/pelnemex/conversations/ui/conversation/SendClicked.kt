package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.StagedAttachment
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import kotlinx.coroutines.flow.update

/**
 * THE send/correct branch point. When [correcting] is set → correct that message in place; otherwise
 * send the composer contents. Afterwards the composer is reset, "active" is sent for non-email chats,
 * and the conversation is refreshed.
 */
internal suspend fun ConversationViewModel.sendClicked(
    correcting: Message?,
    body: String,
    conversation: Conversation,
    staged: List<StagedAttachment>,
    pendingLocation: String?,
) {
    // The correcting value passed in picks the branch, not conversation.correctingMessage.
    if (correcting != null) {
        repository.correctMessage(correcting, body)
        // Exit the correction state — the input row flips back to the draft.
        conversation.correctingMessage = null
    } else {
        sendComposerContents(conversation, body, staged, pendingLocation)
    }
    // Sending dismisses the transient quick-reply suggestions.
    ephemeralQuickResponses = null
    // Both are cleared together so no suggestion row stays tied to an old anchor.
    ephemeralAnchorUuid = null
    // After a correction, restore the saved "next_message" draft; after a send, the input is cleared.
    val restored =
        if (correcting != null) (conversation.getAttribute("next_message") ?: "") else ""
    // A pending typing-pause job would otherwise send a later chat state after the ACTIVE sent
    // here.
    typingPauseJob?.cancel()
    // Email conversations carry no chat states, so none is sent.
    if (!conversation.isEmailConversation)
        repository.sendChatState(conversation, ChatState.ACTIVE)
    _uiState.update {
        it.copy(
            inputText = restored,
            correctingMessage = null,
            sendButtonAction = SendButtonAction.SendMessage,
            sendEnabled = !restored.isBlank(),
            hintText = ConversationViewModel.resolveHint(conversation),
            scrollToBottomToken = it.scrollToBottomToken + 1,
        )
    }
    // The scroll token is bumped before refresh, so the view scrolls down even when the message
    // count does not grow.
    refresh()
}
