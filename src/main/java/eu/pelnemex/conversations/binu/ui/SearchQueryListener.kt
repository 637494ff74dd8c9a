/*
 * Filters the store's adapter by a search query, then updates the UI state.
 */
package eu.pelnemex.conversations.binu.ui

import kotlinx.coroutines.flow.update

internal class SearchQueryListener(
    private val receiver: DiscoverLauncherViewModel
) : (String) -> Unit {
    override operator fun invoke(query: String) {
        val store = receiver.store
        store.adapter.filterData(query)
        // displayedApps() is read only after filterData has run with this query.
        receiver._uiState.update {
            it.copy(
                apps = store.displayedApps(),
                query = query,
            )
        }
    }
}
