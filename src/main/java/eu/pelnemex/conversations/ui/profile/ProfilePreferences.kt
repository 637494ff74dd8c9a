package eu.pelnemex.conversations.ui.profile

import android.content.SharedPreferences
import android.content.res.Resources
import nu.bi.moya.R

/**
 * Read-side helpers over (SharedPreferences, Resources).
 */
object ProfilePreferences {
    // Falls back to Small when the stored value matches no entry.
    @JvmStatic
    fun readFontSize(
        preferences: SharedPreferences,
        resources: Resources
    ): ProfileFontSize {
        val rawDefault = resources.getString(R.string.default_font_size)
        // The resource default is used only when no "font_size" key is stored; a stored value
        // matching no entry falls back to Small below.
        val current = preferences.getString("font_size", rawDefault)
        return ProfileFontSize.entries.firstOrNull { it.rawValue == current }
            ?: ProfileFontSize.Small
    }

    /** Stores the chosen text size where readFontSize reads it. */
    @JvmStatic
    fun writeFontSize(size: ProfileFontSize, preferences: SharedPreferences) =
        preferences.edit().putString("font_size", size.rawValue).apply()

    /** Quiet-hours ends are stored as minutes since midnight, as longs. */
    @JvmStatic
    fun quietHourTime(preferences: SharedPreferences, key: String, default: Int): Int =
        preferences.getLong(key, default.toLong()).toInt()

    /**
     * Keys whose ignore flags are read or cleared together for the data-free warnings; adding a
     * warning type needs its key here.
     */
    @JvmField
    val DATAFREE_WARNING_IGNORE_KEYS: List<String> = listOf(
        "ignore_warning_upload",
        "ignore_warning_download",
        "ignore_warning_call",
        "ignore_warning_discover_app"
    )
}
