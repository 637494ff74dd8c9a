/*
 * Sends an emoji reaction to one message through the repository, then refreshes the model to show
 * it.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

/** Handles reaction selection on a message. */
class ReactionSelectedAction(
    private val model: ConversationViewModel,
    private val message: Message,
    private val emoji: String,
) {
    suspend fun run() {
        model.repository.sendReaction(message, emoji)
        model.refresh()
    }
}
