/*
 * Resends one message through the repository and returns what that suspend call returns, without a
 * refresh.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

/** Handles resending a message. */
class ResendMessageAction(
    private val model: ConversationViewModel,
    private val message: Message,
) {
    suspend fun run() = model.repository.resendMessage(message)
}
