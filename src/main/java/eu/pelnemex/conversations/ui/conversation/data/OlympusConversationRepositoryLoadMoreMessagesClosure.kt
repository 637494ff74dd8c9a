/*
 * Moves the service's load result onto the UI thread and turns its count into success or failure.
 */
package eu.pelnemex.conversations.ui.conversation.data

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.XmppConnectionService

/**
 * Adapts XmppConnectionService.OnMoreMessagesLoaded to ConversationRepository.LoadMoreCallback.
 */
class OlympusConversationRepositoryLoadMoreMessagesClosure(
    private val repository: OlympusConversationRepository,
    private val callback: ConversationRepository.LoadMoreCallback
) : XmppConnectionService.OnMoreMessagesLoaded {
    override fun onMoreMessagesLoaded(size: Int, messages: MutableList<Message>) {
        repository.runOnUiThread {
            // A size of 0 reports onFailure even if messages is non-empty; on success the list is
            // copied into a new ArrayList before it is handed over.
            if (size > 0) callback.onSuccess(ArrayList(messages))
            else callback.onFailure()
        }
    }
}
