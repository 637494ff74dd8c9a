/*
 * Holds the discover launcher's screen state in a StateFlow and keeps it in step with an
 * AdapterBackedDiscoverAppStore, which owns the loaded app list and its filtered view. Both
 * loading and refreshing first push data or the current query into the store, then copy
 * store.displayedApps() into the state. The store must therefore be filtered before the state is
 * read, or the screen would show a stale list.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DiscoverLauncherViewModel(
    internal val store: AdapterBackedDiscoverAppStore,
) : ViewModel() {

    class Factory(
        private val store: AdapterBackedDiscoverAppStore,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a request for a supertype such as ViewModel itself,
            // while any unrelated class ends in error(), which throws IllegalStateException.
            if (modelClass.isAssignableFrom(DiscoverLauncherViewModel::class.java)) {
                return DiscoverLauncherViewModel(store) as T
            }
            error("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    /**
     * Internal and mutable so code in the same module can write it, while outside callers see only
     * the read-only uiState.
     */
    internal val _uiState = MutableStateFlow(
        DiscoverLauncherUiState(
            apps = emptyList(),
            query = "",
            isLoading = false,
            showRefresh = false,
        )
    )
    val uiState: StateFlow<DiscoverLauncherUiState> = _uiState.asStateFlow()

    /**
     * A new SearchQueryListener bound to this view model is built for every call.
     */
    fun updateQuery(query: String) = SearchQueryListener(this)(query)

    fun setLoading(loading: Boolean) = _uiState.update { it.copy(isLoading = loading) }

    fun onAppsLoaded(apps: List<DiscoverAppInfo>, showRefresh: Boolean) {
        // Replace dataset first, then reapply any user search/filter text.
        store.setLoadedApps(apps = apps)
        store.applyFilter(_uiState.value.query)
        _uiState.update {
            it.copy(apps = store.displayedApps(), isLoading = false, showRefresh = showRefresh)
        }
    }

    /**
     * Re-filters the existing dataset with the stored query; isLoading and showRefresh keep their
     * current values.
     */
    fun refreshVisibleApps() {
        val query = _uiState.value.query
        store.applyFilter(query)
        _uiState.update { it.copy(apps = store.displayedApps()) }
    }
}
