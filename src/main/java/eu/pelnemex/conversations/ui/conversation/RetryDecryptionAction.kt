package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

/**
 * Handles retrying decryption of a failed message.
 */
class RetryDecryptionAction(
    private val model: ConversationViewModel,
    private val message: Message,
) {
    fun run() {
        // No refresh here; any change in the UI has to come from elsewhere.
        model.repository.retryDecryption(message)
    }
}
