package eu.pelnemex.conversations.debug

import android.content.Context
import android.os.Build
import android.os.UserManager
import android.preference.PreferenceManager

/**
 * Thread-safe cache for debug options state.
 */
object DebugOptions {
    /**
     * Volatile makes the cached value visible across threads; two threads may still both read
     * preferences.
     */
    @Volatile
    var enabled: Boolean? = null

    private val DEBUG_ENABLED_OPTIONS = listOf("systest", "debug")

    /**
     * Check if debug options should be enabled.
     */
    fun isEnabled(context: Context): Boolean {
        if (enabled == null) {
            // The default is true only when the list contains "releaseSigned", which it currently
            // does not, so it starts false.
            var defaultEnabled = DEBUG_ENABLED_OPTIONS.contains("releaseSigned")

            // Preferences are not readable while the user is locked, so the default is used uncached
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager
                if (userManager != null && !userManager.isUserUnlocked) {
                    // Returning before the cache is set means the next call retries once the user
                    // unlocks.
                    return defaultEnabled
                }
            }

            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            enabled = preferences.getBoolean("debugPageEnabled", defaultEnabled)
        }
        // Comparing with true also covers the null case, although the cache is set above.
        return enabled == true
    }
}
