/*
 * Reads and writes app-wide values in one SharedPreferences, which must be assigned to the public
 * field before use. The two readers fall back to defaults while it is null; put does not check it.
 */
package eu.pelnemex.conversations.utils;

import android.content.SharedPreferences;

/**
 * App-wide settings kept in the "globalAppConfig" preferences, set up by MoyaApplication.
 */
public final class AppConfig {

	private static final String DEBUG_ENABLED = "debugEnabled";

	public static SharedPreferences preferences;

	private AppConfig() {
	}

	/** Stores whether the debug options are enabled (DebugOptions.isEnabled). */
	public static void put(final boolean debugEnabled) {
		// Needs preferences to be set already; apply writes in the background.
		preferences.edit().putBoolean(DEBUG_ENABLED, debugEnabled).apply();
	}

	/** A backend's base URL: the one set under key, or the built-in one. */
	public static String baseUrl(final String key, final String fallback) {
		// Until preferences is set this returns fallback, as it also does when nothing was ever
		// stored under key.
		return preferences == null ? fallback : preferences.getString(key, fallback);
	}

	public static boolean getBoolean() {
		return preferences != null && preferences.getBoolean(DEBUG_ENABLED, false);
	}
}
