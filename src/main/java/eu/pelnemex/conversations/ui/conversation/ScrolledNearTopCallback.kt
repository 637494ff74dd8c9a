package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository

import kotlinx.coroutines.flow.update

/**
 * Handles pagination callback when user scrolls near the top of the message list.
 * Stateful: holds reference to ConversationViewModel.
 */
class ScrolledNearTopCallback(private val model: ConversationViewModel) : ConversationRepository.LoadMoreCallback {
    override fun onSuccess(messages: ArrayList<Message>) {
        // Copies the incoming list so that adding ephemeral quick responses does not change the
        // caller's list.
        val list = ArrayList(messages)
        model.appendEphemeralQuickResponses(list)
        model._uiState.update { it.copy(messages = list, isLoadingMore = false) }
    }

    override fun onFailure() {
        // On failure the messages are kept and only pendingLoadMore is cleared, so a later load
        // can start.
        model._uiState.update { it.copy(isLoadingMore = false) }
    }
}
