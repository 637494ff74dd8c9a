/*
 * Moves the conversation search one hit forward and asks the view model to load older history
 * toward the message of that hit.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

class AdvanceSearchResult(private val receiver: ConversationViewModel) : () -> Unit {
    override fun invoke() {
        // Step to the next search hit and load older history up to it.
        val state = receiver._uiState.value
        val current = state.searchResultIndex
        // At the last hit nothing changes, and the same holds with no hits: an empty list gives
        // lastIndex -1, so index 0 fails the check.
        if (current < state.searchResultUuids.lastIndex) {
            val next = current + 1
            val resultMessageUuid = state.searchResultUuids.getOrNull(next)
            receiver._uiState.update {
                it.copy(
                    searchScrollToUuid = resultMessageUuid,
                    searchResultIndex = next,
                )
            }
            if (resultMessageUuid != null) {
                receiver.backfillHistoryToward(30, resultMessageUuid)
            }
        }
    }
}
