/*
 * Bundles a list of toggle states with three independent flags for loading, syncing and error,
 * compared by value as a data class.
 */
package eu.pelnemex.conversations.ui.profile.marketing.model

data class MarketingPreferencesUiState(
    val toggles: List<MarketingPreferenceToggleState>,
    val isLoading: Boolean,
    val isSyncing: Boolean,
    val hasError: Boolean
)
