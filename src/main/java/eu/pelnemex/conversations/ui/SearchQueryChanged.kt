/*
 * Records a new search query and its parsed terms in the view model state, then starts a full-text
 * search in the current conversation; the results come back through a listener.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.SearchQueryResultsListener
import eu.pelnemex.conversations.utils.FtsUtils
import kotlinx.coroutines.flow.update

/**
 * Updates the search state, then delegates to the repository for full-text search.
 * Results arrive via [SearchQueryResultsListener].
 */
internal class SearchQueryChanged(private val receiver: ConversationViewModel) : Function1<String, Unit> {
    override fun invoke(query: String) {
        val terms = FtsUtils.parse(query)
        receiver._uiState.update {
            it.copy(
                searchQuery = query,
                searchTerms = terms,
            )
        }
        // When parsing yields no terms, the scroll target and results are cleared, the index is
        // reset to 0, and no search runs.
        if (terms.isEmpty()) {
            receiver._uiState.update {
                it.copy(searchScrollToUuid = null, searchResultUuids = emptyList(), searchResultIndex = 0)
            }
            return
        }

        val conv = receiver._uiState.value.conversation
        // Without a conversation uuid, the query stays stored but no search starts.
        val convUuid = conv?.uuid ?: return

        receiver.repository.searchInConversation(terms, convUuid, SearchQueryResultsListener(receiver))
    }

}
