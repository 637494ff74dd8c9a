/*
 * Holds the marketing preference toggles for a profile screen, loading them from the repository
 * when created and exposing them as a StateFlow. A user toggle appears in the UI at once and is
 * recorded in pendingChanges, and each toggle restarts a debounce delay. When the delay ends, all
 * pending changes go out as one update request. No new batch starts while syncInFlight is set, and
 * when a request ends, changes gathered meanwhile or put back after a failure schedule another
 * debounced sync. Server responses are merged with still-pending local values so unsent toggles
 * are not overwritten.
 */
package eu.pelnemex.conversations.ui.profile.marketing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey
import eu.pelnemex.conversations.binu.network.response.MarketingPreferences
import eu.pelnemex.conversations.ui.profile.marketing.data.MarketingPreferencesRepository
import eu.pelnemex.conversations.ui.profile.marketing.data.OlympusMarketingPreferencesRepository
import eu.pelnemex.conversations.ui.profile.marketing.model.MarketingPreferenceCatalog
import eu.pelnemex.conversations.ui.profile.marketing.model.MarketingPreferenceToggleState
import eu.pelnemex.conversations.ui.profile.marketing.model.MarketingPreferencesUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * authorization is passed unchanged to every repository call, and debounceDurationMillis is the
 * quiet time after the last toggle before a batch is sent.
 */
class MarketingPreferencesViewModel(
    private val authorization: String,
    private val repository: MarketingPreferencesRepository,
    private val debounceDurationMillis: Long,
) : ViewModel() {

    /**
     * Starts with no toggles and isLoading set, so the UI shows loading until the first fetch in
     * init finishes.
     */
    private val _uiState =
        MutableStateFlow(
            MarketingPreferencesUiState(
                toggles = emptyList(),
                isLoading = true,
                isSyncing = false,
                hasError = false,
            ),
        )
    val uiState: StateFlow<MarketingPreferencesUiState> = _uiState.asStateFlow()

    /**
     * Changes toggled but not yet taken into a request; toggling the same key again only
     * overwrites its value, so the batch holds the latest state of each key.
     */
    private val pendingChanges = linkedMapOf<MarketingPreferenceKey, Boolean>()
    private var debounceJob: Job? = null
    /**
     * Set when a batch is taken and cleared after its request ends either way; it stops
     * runScheduledSync from starting a second overlapping request.
     */
    private var syncInFlight = false

    init {
        loadPreferences()
    }

    private fun loadPreferences() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    hasError = false,
                )
            }

            // Passes the current isSyncing so that a load finishing during a sync does not hide
            // the sync indicator.
            repository.getMarketingPreferences(authorization)
                .onSuccess { preferences ->
                    applyPreferences(preferences, _uiState.value.isSyncing)
                }
                .onFailure {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            hasError = true,
                        )
                    }
                }
        }
    }

    private fun applyPreferences(preferences: MarketingPreferences, isSyncing: Boolean) {
        _uiState.update {
            it.copy(
                toggles = buildToggleStates(preferences, pendingChanges),
                isLoading = false,
                isSyncing = isSyncing,
                hasError = false,
            )
        }
    }

    // Local changes that are not yet synced take precedence over the server values.
    private fun buildToggleStates(
        preferences: MarketingPreferences,
        pendingChanges: Map<MarketingPreferenceKey, Boolean>,
    ): List<MarketingPreferenceToggleState> {
        // Example: the server has key A as false and A is pending as true, so putAll makes A true.
        // A key in neither map gives false through the == true check.
        val merged = LinkedHashMap(preferences.asMap())
        merged.putAll(pendingChanges)
        // The catalog fixes the order and set of toggles, so server keys that are not in the
        // catalog are dropped.
        return MarketingPreferenceCatalog.definitions.map { definition ->
            MarketingPreferenceToggleState(
                definition.key,
                definition.titleRes,
                definition.descriptionRes,
                merged[definition.key] == true,
            )
        }
    }

    private suspend fun flushChanges(requestChanges: Map<MarketingPreferenceKey, Boolean>) {
        repository.updateMarketingPreferences(
            authorization,
            LinkedHashMap<String, Any?>(requestChanges.mapKeys { it.key.wireValue }),
        ).onSuccess { preferences ->
            applyPreferences(preferences, isSyncing = false)
        }.onFailure {
            // Put the unsent batch back, keeping any newer value toggled during the request.
            requestChanges.forEach { (key, value) ->
                if (key !in pendingChanges) pendingChanges[key] = value
            }
            _uiState.update {
                it.copy(
                    isSyncing = false,
                    hasError = true,
                )
            }
        }

        // Must be cleared before rescheduling, or the rescheduled sync would see a request in
        // flight and return without sending.
        syncInFlight = false

        // Covers toggles made during the request and values put back after a failure, which would
        // otherwise never be sent.
        if (pendingChanges.isNotEmpty()) {
            debounceJob?.cancel()
            debounceJob = viewModelScope.launch {
                runScheduledSync()
            }
        }
    }

    private suspend fun runScheduledSync() {
        delay(debounceDurationMillis)
        if (syncInFlight || pendingChanges.isEmpty()) {
            return
        }

        // Copy then clear, so toggles arriving while the request runs start a fresh batch.
        val changesToSync = LinkedHashMap(pendingChanges)
        pendingChanges.clear()
        syncInFlight = true

        _uiState.update {
            it.copy(
                isSyncing = true,
                hasError = false,
            )
        }

        // Launched as its own coroutine rather than as part of debounceJob, so a later onToggle
        // cancelling debounceJob does not cancel a request already sent.
        viewModelScope.launch {
            flushChanges(changesToSync)
        }
    }

    /** A toggle the user switched: shown at once, sent with the others after the debounce delay. */
    fun onToggle(key: MarketingPreferenceKey, checked: Boolean) {
        pendingChanges[key] = checked
        _uiState.update { state ->
            state.copy(toggles = state.toggles.map { if (it.key == key) MarketingPreferenceToggleState(it.key, it.titleRes, it.descriptionRes, checked) else it })
        }
        // With a 700 ms delay, toggles at 0, 300 and 500 ms give one request at about 1200 ms.
        debounceJob?.cancel()
        debounceJob = viewModelScope.launch { runScheduledSync() }
    }

    override fun onCleared() {
        debounceJob?.cancel()
    }

    class Factory(
        private val authorization: String,
    ) : ViewModelProvider.Factory {
        /**
         * Every view model this factory creates shares this one repository instance.
         */
        private val repository: MarketingPreferencesRepository =
            OlympusMarketingPreferencesRepository()
        private val debounceDurationMillis = 700L

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MarketingPreferencesViewModel::class.java)) {
                return MarketingPreferencesViewModel(
                    authorization = authorization,
                    repository = repository,
                    debounceDurationMillis = debounceDurationMillis,
                ) as T
            }
            // Only MarketingPreferencesViewModel or its supertypes can be requested; any other
            // class fails here.
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
