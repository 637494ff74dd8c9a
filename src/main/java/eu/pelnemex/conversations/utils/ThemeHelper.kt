/*
 * Decides dark or light from a stored "theme" value and maps that to app and dialog theme
 * resources. Every lookup reads the value anew.
 */
package eu.pelnemex.conversations.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import nu.bi.moya.R

/**
 * The display mode chosen in the profile ("theme": dark, light, or anything else to follow the
 * system).
 */
object ThemeHelper {

    /** The activity theme of the app's screens. */
    @JvmStatic
    fun find(context: Context): Int = if (isDarkMode(context)) R.style.AppTheme_Dark else R.style.AppTheme

    /** The theme of the app's dialogs (time pickers), dark or light as the screens. */
    @JvmStatic
    fun findDialog(context: Context): Int =
        if (isDarkMode(context)) android.R.style.Theme_DeviceDefault_Dialog else android.R.style.Theme_DeviceDefault_Light_Dialog

    @JvmStatic
    @JvmOverloads
    fun isDarkMode(context: Context, preferences: SharedPreferences? = null, theme: String? = null): Boolean {
        // A given theme wins over any stored one, and given preferences win over the default file.
        // The null defaults let the one-argument Java overload read the default preferences.
        val mode = theme ?: (preferences ?: PreferenceManager.getDefaultSharedPreferences(context)).getString("theme", null)
        // Any other value, or none stored, follows the night bit of the current configuration.
        return when (mode) {
            "dark" -> true
            "light" -> false
            else -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
