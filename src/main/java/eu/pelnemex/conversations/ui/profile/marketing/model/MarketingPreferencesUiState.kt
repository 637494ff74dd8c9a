package eu.pelnemex.conversations.ui.profile.marketing.model

/**
 * Loading, syncing and error are separate flags, so more than one can be true at once.
 */
data class MarketingPreferencesUiState(
    val items: List<MarketingItem>,
    val isLoading: Boolean,
    val isSyncing: Boolean,
    val hasError: Boolean
)
