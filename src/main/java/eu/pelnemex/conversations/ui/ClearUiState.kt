/*
 * Resets all search fields in one update of the view model's UI state, so no observer sees them
 * half cleared.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlinx.coroutines.flow.update

class ClearUiState(private val receiver: ConversationViewModel) : () -> Unit {
    override fun invoke() {
        // Closes the search and drops its results.
        receiver._uiState.update {
            // Index 0 with an empty list leaves AdvanceSearchResult nothing to advance to.
            it.copy(
                searchActive = false,
                searchQuery = "",
                searchScrollToUuid = null,
                searchResultUuids = emptyList(),
                searchResultIndex = 0,
            )
        }
    }
}
