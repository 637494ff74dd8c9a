package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation

/** Clear history (optionally archiving the conversation alongside). */
internal data class ClearHistoryAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
    private val alsoArchive: Boolean,
) {
    operator fun invoke() {
        val repo = model.repository
        repo.clearHistory(conversation)
        if (alsoArchive) repo.archiveConversation(conversation)
        model.refresh()
    }
}
