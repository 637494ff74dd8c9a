/*
 * Holds the host screen's Compose state. setError sets the message and its retry together, and a
 * null message clears the error.
 */
package nu.bi.coreapp.ui.viewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import nu.bi.coreapp.WebViewConfig

/** What a failed page offers to do again. */
enum class ErrorRetry { RELOAD_PAGE }

/**
 * The web-app host's screen state: the web view's configuration, once the proxy is ready, the
 * page error shown in place of the page, and a one-off message.
 */
class MainViewModel : ViewModel() {
    var config by mutableStateOf<WebViewConfig?>(null)
    var error by mutableStateOf<String?>(null)
        private set
    var errorRetry by mutableStateOf<ErrorRetry?>(null)
        /**
         * A null retry makes the error's button close the activity.
         */
        private set
    /**
     * Set by showSnackbar and cleared by the screen once the message has been shown.
     */
    var snackbar by mutableStateOf<String?>(null)

    fun setError(message: String?, retry: ErrorRetry?) {
        error = message
        errorRetry = retry
    }

    fun showSnackbar(text: String) {
        snackbar = text
    }
}
