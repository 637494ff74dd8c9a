package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation

import kotlinx.coroutines.withContext

/** Handles joining a MUC on the IO dispatcher. */
class JoinMucAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
) {
    /**
     * Runs the join on the model's IO dispatcher, so it stays off the caller's thread.
     */
    suspend fun run() =
        withContext(model.ioDispatcher) {
            model.repository.joinMuc(conversation)
        }
}
