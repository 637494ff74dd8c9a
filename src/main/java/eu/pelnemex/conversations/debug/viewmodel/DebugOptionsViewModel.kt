package eu.pelnemex.conversations.debug.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.debug.DebugPreferenceKeys
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.debug.model.DebugScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** ViewModel for the debug options screen. Holds the service provider reference and reacts to preference changes. */
class DebugOptionsViewModel(
    val context: Context,
    val preferences: SharedPreferences,
) : ViewModel() {

    var serviceProvider: DebugServiceProvider? = null

    val adsDebugActions = AdsDebugActions()

    /**
     * The first state has no categories and no dialog until the first load completes.
     */
    private val _uiState =
        MutableStateFlow(DebugScreenState(emptyList(), DebugDialogState.Hidden, false, false, null))
    val uiState: StateFlow<DebugScreenState> = _uiState.asStateFlow()

    /**
     * Any preference change, even one outside the debug keys, rebuilds every category. Holding the
     * listener in a field keeps a strong reference, which SharedPreferences needs because it keeps
     * listeners only weakly.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        loadDebugOptions()
    }

    private val discoverConfigHelper = DiscoverConfigHelper()

    private val dialogStateFactory =
        DialogStateFactory(
            context,
            discoverConfigHelper,
            AdScheduleInfoBuilder(context),
            { serviceProvider },
            { key: String, defaultValue: String -> preferences.getString(key, defaultValue) ?: defaultValue },
        )

    private val categoryBuilder =
        CategoryBuilder(
            context,
            discoverConfigHelper,
            { key: String, defaultValue: String -> preferences.getString(key, defaultValue) ?: defaultValue },
            { key: String, defaultValue: Boolean -> preferences.getBoolean(key, defaultValue) },
            { serviceProvider },
        )

    init {
        loadDebugOptions()
        // Registered only after the first load has been launched, so the initial category list is
        // built once by this call and the listener only covers later preference changes.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onCleared() {
        // Pairs with the registration in init. Without it the listener would keep this ViewModel
        // alive and keep launching loads after its scope is cancelled.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    // ============= Public Methods =============

    /** Load all debug options and build categories. */
    fun loadDebugOptions() {
        // Each call starts a separate coroutine. When several run at once, the last one to finish
        // decides which categories are shown.
        viewModelScope.launch {
            val categories = categoryBuilder.buildCategories()
            _uiState.update { it.copy(categories = categories) }
        }
    }

    /** Restore all debug preferences to defaults. */
    fun restoreDefaults() {
        val editor = preferences.edit()
        for (key in DebugPreferenceKeys.DEBUG_OPTION_KEYS) {
            editor.remove(key)
        }
        // apply() writes asynchronously, but the in-memory values are already updated, so reInit
        // and the reload below read the defaults.
        editor.apply()
        MoyaClient.reInit(context)
        loadDebugOptions()
    }

    /** Show a confirmation dialog on top of the current screen. */
    fun showConfirmationDialog(title: String, message: String, onConfirm: () -> Unit) {
        _uiState.update {
            it.copy(
                dialogState =
                    DebugDialogState.Confirmation(
                        title = title,
                        message = message,
                        onConfirm = onConfirm,
                    )
            )
        }
    }

    /** Show a general dialog identified by its dialog [key]. */
    fun showDialog(key: String) {
        _uiState.update { it.copy(dialogState = dialogStateFactory.createDialogState(key)) }
    }

    /** Close the currently visible dialog. */
    fun dismissDialog() {
        _uiState.update { it.copy(dialogState = DebugDialogState.Hidden) }
    }

    // ============= Factory =============

    class Factory(private val context: Context) : ViewModelProvider.Factory {
        private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only DebugOptionsViewModel or a supertype of it is accepted. Any other class throws
            // IllegalStateException.
            if (modelClass.isAssignableFrom(DebugOptionsViewModel::class.java)) {
                return DebugOptionsViewModel(context, preferences) as T
            }
            error("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
