/*
 * Theme choices with their stored strings. System is stored as "automatic", and null or unknown
 * strings read back as System.
 */
package eu.pelnemex.conversations.ui.profile

/** The "theme" preference; ThemeHelper follows the system for any value but dark and light. */
enum class ProfileThemeMode(val rawValue: String) {
    Light("light"),
    Dark("dark"),
    System("automatic");

    companion object {
        @JvmStatic
        fun fromRawValue(value: String?): ProfileThemeMode = entries.firstOrNull { it.rawValue == value } ?: System
    }
}
