/*
 * Sends the chosen quick-response text as a new message in the conversation, then clears the
 * ephemeral quick-response state and scrolls the list to the bottom.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message

import kotlinx.coroutines.flow.update

/**
 * Handles the logic when a quick response button is clicked.
 */
class QuickResponseClickedAction(
    private val conversation: Conversation,
    private val text: String,
    private val model: ConversationViewModel,
) {
    suspend fun run() {
        val message = Message(conversation, text, conversation.nextEncryption, 1)
        ConversationViewModel.applyPrivateRecipient(conversation, message)
        model.repository.sendMessage(message)
        model.ephemeralQuickResponses = null
        model.ephemeralAnchorUuid = null
        // The token is incremented rather than set, so each send counts as a new scroll request.
        model._uiState.update { it.copy(scrollToBottomToken = it.scrollToBottomToken + 1) }
        model.refresh()
    }
}
