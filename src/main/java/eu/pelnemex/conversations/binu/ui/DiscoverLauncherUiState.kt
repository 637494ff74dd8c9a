/*
 * Immutable snapshot of everything the discover launcher screen renders.
 */
package eu.pelnemex.conversations.binu.ui

data class DiscoverLauncherUiState(
    val apps: List<DiscoverAppInfo>,
    val query: String,
    val isLoading: Boolean,
    val showRefresh: Boolean,
)
