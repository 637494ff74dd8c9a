package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.ScrolledNearTopCallback
import kotlinx.coroutines.flow.update

/**
 * Called when the user scrolls near the top of the message list;
 * loads messages older than the oldest one shown.
 */
internal class LoadOlderMessages(private val receiver: ConversationViewModel) : Function0<Unit> {
    override fun invoke() {
        val currentState = receiver._uiState.value
        val conv = currentState.conversation ?: return
        // A load already in flight makes this a no-op, so repeated near-top scrolls send one
        // request.
        if (currentState.isLoadingMore) return

        // An empty list has no anchor time, so nothing loads and isLoadingMore stays false.
        val oldestTimeSent = currentState.messages.firstOrNull()?.timeSent ?: return

        receiver._uiState.update { it.copy(isLoadingMore = true) }

        receiver.repository.loadMoreMessages(conv, oldestTimeSent, ScrolledNearTopCallback(receiver))
    }
}
