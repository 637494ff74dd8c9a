/*
 * Builds the theme settings the emoji search sheet starts from, combining dark mode from
 * ThemeHelper with the profile font size stored in the app's default shared preferences.
 */
package eu.pelnemex.conversations.ui.reactions;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import androidx.preference.PreferenceManager;

import eu.pelnemex.conversations.ui.profile.ProfilePreferences;
import eu.pelnemex.conversations.utils.ThemeHelper;

public final class ReactionUiDefaultsKt {
    public static final ThemeSettings readThemeSettings(FragmentActivity fragmentActivity) {
        boolean isDarkMode = ThemeHelper.isDarkMode(fragmentActivity, null, null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);
        Resources resources = fragmentActivity.getResources();
        // Font size is read fresh from preferences and resources on each call, since nothing here
        // is cached.
        return new ThemeSettings(isDarkMode, ProfilePreferences.readFontSize(preferences, resources));
    }
}
