package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation
import kotlinx.coroutines.withContext

internal data class DeclineMucAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
) {
    suspend operator fun invoke() = withContext(model.ioDispatcher) {
        DeclineMucInnerAction(model, conversation)()
    }
}
