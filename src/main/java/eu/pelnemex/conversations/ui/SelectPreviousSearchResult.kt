/*
 * Steps the search selection back one result and loads history toward that result's message.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

/**
 * Moves to the previous search result and loads history toward it.
 */
internal class SelectPreviousSearchResult(private val receiver: ConversationViewModel) : Function0<Unit> {
    override fun invoke() {
        val currentState = receiver._uiState.value
        val currentIndex = currentState.searchResultIndex
        // Index 0 is the first result, so nothing happens there.
        if (currentIndex <= 0) return

        val newIndex = currentIndex - 1
        // getOrNull gives null when the list is shorter than the new index; the index still moves,
        // but no backfill runs.
        val targetUuid = currentState.searchResultUuids.getOrNull(newIndex)

        receiver._uiState.update {
            it.copy(
                searchScrollToUuid = targetUuid,
                searchResultIndex = newIndex,
            )
        }

        if (targetUuid != null) {
            receiver.backfillHistoryToward(30, targetUuid)
        }
    }
}
