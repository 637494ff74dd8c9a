/*
 * Backs the debug options screen with one StateFlow of screen state (category rows, visible
 * dialog, toast) and writes the user's choices back to the default SharedPreferences. A preference
 * listener registered in init and removed in onCleared reloads everything on any change, so writes
 * from setFlag, executeVoidAction or restoreDefaults reach the UI without an explicit refresh. Row
 * contents come from CategoryBuilder and dialog contents from DialogStateFactory, both reading
 * preferences through lambdas. Instances are built by the nested Factory.
 */
package eu.pelnemex.conversations.debug.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import android.content.ClipData
import android.content.ClipboardManager
import eu.pelnemex.conversations.binu.util.MoyaClient
import eu.pelnemex.conversations.debug.DebugOptions
import eu.pelnemex.conversations.debug.DebugPreferenceKeys
import eu.pelnemex.conversations.debug.model.DebugDialogState
import eu.pelnemex.conversations.debug.model.DebugScreenState
import eu.pelnemex.conversations.debug.model.DiscoverConfig
import eu.pelnemex.conversations.debug.model.VapIdConfig
import eu.pelnemex.conversations.debug.settings.AppCacheClearer
import eu.pelnemex.conversations.debug.ui.compose.DebugPreference
import eu.pelnemex.conversations.debug.ui.compose.DialogValue
import nu.bi.moya.R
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

    /**
     * Set from outside after construction; while null, "flush_attributes" does nothing.
     */
    var serviceProvider: DebugServiceProvider? = null

    val adsDebugActions = AdsDebugActions()

    /**
     * Starts with no categories and a hidden dialog until the first load fills it in.
     */
    internal val _uiState =
        MutableStateFlow(DebugScreenState(emptyList(), DebugDialogState.Hidden, false, false, null))
    val uiState: StateFlow<DebugScreenState> = _uiState.asStateFlow()

    /**
     * Key is ignored: any preference change triggers a full reload. Kept in a field because
     * SharedPreferences holds registered listeners only weakly, so an inline lambda could be
     * collected and stop firing.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        loadDebugOptions()
    }

    private val discoverConfigHelper = DiscoverConfigHelper()

    /**
     * The serviceProvider lambda reads the field at call time, so a provider assigned after
     * construction is still seen. The string lambda falls back to defaultValue, so the factory
     * never receives null.
     */
    private val dialogStateFactory =
        DialogStateFactory(
            context,
            discoverConfigHelper,
            AdScheduleInfoBuilder(context),
            { serviceProvider },
            { key: String, defaultValue: String -> preferences.getString(key, defaultValue) ?: defaultValue },
        )

    internal val categoryBuilder =
        CategoryBuilder(
            context,
            discoverConfigHelper,
            { key: String, defaultValue: String -> preferences.getString(key, defaultValue) ?: defaultValue },
            { key: String, defaultValue: Boolean -> preferences.getBoolean(key, defaultValue) },
            { DebugOptions.isEnabled(context) },
        )

    /**
     * Loads once up front, then listens; the listener alone would leave the screen empty until
     * some preference changed.
     */
    init {
        loadDebugOptions()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onCleared() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    // ============= Public Methods =============

    /** Load all debug options and build categories. */
    fun loadDebugOptions() {
        // Each call launches a new coroutine in viewModelScope, cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch(block = DebugOptionsViewModelLoadDebugOptionsClosure(this))
    }

    /** A row was tapped: the cache is cleared, attributes flushed, or the row's dialog shown. */
    fun onItemClick(key: String) {
        // Two keys run an action directly; every other key opens the dialog built for it.
        when (key) {
            "clear_app_cache" -> AppCacheClearer.clearAppCache(context, null)
            "flush_attributes" -> serviceProvider?.flushAttributes()
            else -> showDialog(key)
        }
    }

    /** A switch was toggled; the ads switch restarts the ad client, which reads it. */
    fun onFlagToggle(key: String, checked: Boolean) {
        setFlag(key, checked)
        // Runs after setFlag, whose apply updates the in-memory value at once, so the
        // reinitialised client reads the new setting.
        if (key == "ads_opts") MoyaClient.reInit(context)
    }

    fun setFlag(key: String, value: Boolean) {
        // The write also fires the preference listener, which rebuilds the rows.
        preferences.edit().putBoolean(key, value).apply()
        // the page's own switch also sets the cached state the rest of the app reads
        if (key == DebugPreference.DEBUG_MODE_ENABLED) DebugOptions.enabled = value
    }

    /**
     * A dialog's confirm: a Discover or VAP id choice is stored (the launcher and the ad client
     * read it), a dialog's key copies its text or runs its action (clear, refresh).
     */
    fun executeVoidAction(value: DialogValue, onDone: () -> Unit) {
        // Typed configs are persisted; the string cases match dialog keys passed as the value.
        when (value) {
            is DiscoverConfig -> {
                preferences.edit().putString("discover_url_choose", value.toJson()).apply()
                onDone()
            }
            is VapIdConfig -> {
                // A config without a VAP id is stored as an empty string rather than as JSON.
                preferences.edit().putString("vap_id_opts", if (value.vapId == null) "" else value.toJson()).apply()
                MoyaClient.reInit(context)
                onDone()
            }
            "recent_ads_refresh" -> DebugOptionsViewModelLambda6(this, 0).run()
            "xmpp_connections_clear" -> dismissDialog()
            else -> {
                // Copies whatever text the visible dialog shows; if the dialog has no copyable
                // text, returns without touching the clipboard or toast.
                val text = when (val dialog = _uiState.value.dialogState) {
                    is DebugDialogState.DeviceId -> dialog.deviceId
                    is DebugDialogState.Metrics -> dialog.metricsJson
                    is DebugDialogState.RecentAds -> dialog.adsJson
                    is DebugDialogState.AdSchedule -> dialog.scheduleInfo
                    is DebugDialogState.XmppConnections -> dialog.connectionsInfo
                    else -> return
                }
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is the dialog key's text form.
                clipboard.setPrimaryClip(ClipData.newPlainText(value.toString(), text))
                // The toast stays set until clearToastMessage resets it.
                _uiState.update { it.copy(toastMessage = R.string.toast_message_copy_to_clipboard) }
            }
        }
    }

    fun clearToastMessage() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /** Restore all debug preferences to defaults. */
    fun restoreDefaults() {
        val editor = preferences.edit()
        // Removing each key, rather than writing defaults, lets every reader fall back to its own
        // default value.
        for (key in DebugPreferenceKeys.DEBUG_OPTION_KEYS) {
            editor.remove(key)
        }
        editor.apply()
        // Restarts the ad client so it drops any overridden ad or VAP settings.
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
        /**
         * Read once per factory and shared with the ViewModel it creates.
         */
        private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts DebugOptionsViewModel or any supertype request; any other class throws
            // IllegalStateException via error.
            if (modelClass.isAssignableFrom(DebugOptionsViewModel::class.java)) {
                return DebugOptionsViewModel(context, preferences) as T
            }
            error("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
