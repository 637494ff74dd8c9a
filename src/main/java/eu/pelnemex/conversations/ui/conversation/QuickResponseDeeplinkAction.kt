package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.QuickResponses

import kotlinx.coroutines.flow.update

/**
 * Handles quick response deeplinks: creates a message carrying the optional prompt text and the
 * given quick responses, and appends it as an ephemeral message.
 */
class QuickResponseDeeplinkAction(
    private val model: ConversationViewModel,
    private val prompt: String?,
    private val quickResponses: QuickResponses,
) {
    fun run() {
        // Prefers the conversation already in UI state and falls back to a lookup by uuid; if
        // neither is found, nothing happens.
        val currentConvo = model._uiState.value.conversation ?: model.repository.findConversation(model.conversationUuid)
        if (currentConvo != null) {
            val quickMsg = Message(currentConvo, prompt, currentConvo.nextEncryption, 1)
            // With no prompt the message gets type 7; otherwise its status is set to 0.
            if (prompt.isNullOrEmpty()) {
                quickMsg.type = 7
            } else {
                quickMsg.status = 0
            }
            quickMsg.quickResponses = quickResponses
            val previous = model.ephemeralQuickResponses
            // a previously shown ephemeral quick response message is replaced
            val currentList = model._uiState.value.messages.filter { previous == null || it !== previous }
            model.ephemeralQuickResponses = quickMsg
            // The anchor is the uuid of the last real message, or null when the list is empty.
            model.ephemeralAnchorUuid =
                currentList.lastOrNull()?.uuid
            val newList =
                currentList + quickMsg
            // Bumping revision and scrollToBottomToken and clearing scrollToMessageUuid makes the
            // list redraw and scroll to the new message.
            model._uiState.update {
                it.copy(
                    messages = newList,
                    revision = it.revision + 1,
                    scrollToBottomToken = it.scrollToBottomToken + 1,
                    initialScrollToUuid = null,
                )
            }
        }
    }
}
