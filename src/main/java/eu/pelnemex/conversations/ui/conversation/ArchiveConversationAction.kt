package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation

data class ArchiveConversationAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
) {
    operator fun invoke() = model.repository.archiveConversation(conversation)
}
