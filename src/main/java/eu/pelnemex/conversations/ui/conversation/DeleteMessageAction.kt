/*
 * Deletes one message through the conversation model's repository, then refreshes the model so the
 * removal is shown.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

/**
 * Handles deletion of a single message.
 */
class DeleteMessageAction(
    private val model: ConversationViewModel,
    private val message: Message,
) {
    fun run() {
        model.repository.deleteMessage(message)
        model.refresh()
    }
}
