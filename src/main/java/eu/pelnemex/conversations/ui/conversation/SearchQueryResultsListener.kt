package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.SearchResult
import eu.pelnemex.conversations.ui.interfaces.OnSearchResultsAvailable
import kotlinx.coroutines.flow.update

/**
 * In-chat search results. The anchor is the LAST resolvable result. All result uuids are tracked
 * ([ConversationUiState.searchResultUuids] / [ConversationUiState.searchIndex]) with the anchor as
 * the current one, and the anchor becomes [ConversationUiState.searchScrollToUuid].
 */
class SearchQueryResultsListener(private val viewModel: ConversationViewModel) :
    OnSearchResultsAvailable {
    override fun onSearchResultsAvailable(query: ArrayList<String>, result: SearchResult) {
        // Results whose message is null are dropped, so indices refer to resolvable results only.
        val uuids = result.messages.mapNotNull { it.message?.uuid }
        // With no resolvable results, uuids is empty and lastIndex is clamped to 0, so searchIndex
        // is 0 and the anchor is null.
        val lastIndex = uuids.lastIndex.coerceAtLeast(0)
        val anchorUuid = uuids.getOrNull(lastIndex)
        viewModel._uiState.update {
            it.copy(
                searchScrollToUuid = anchorUuid,
                searchResultUuids = uuids,
                searchResultIndex = lastIndex,
            )
        }
        // The anchor may lie beyond the loaded history, so load history toward it.
        val anchor = anchorUuid
        // The 30 is passed as-is; nothing is loaded when there is no anchor.
        if (anchor != null) viewModel.backfillHistoryToward(30, anchor)
    }
}
