/*
 * Reads the ads debugging switch from the default shared preferences. It answers true only while
 * debug options are enabled and the stored "ads_opts" flag is true, and false when the flag is
 * absent.
 */
package eu.pelnemex.conversations.debug.settings;

import android.content.Context;

import androidx.preference.PreferenceManager;

import eu.pelnemex.conversations.debug.DebugOptions;

public final class AdsDebugSetting
{
    public static final boolean isAdsDebugging(Context context)
    {
        if (DebugOptions.INSTANCE.isEnabled(context))
        {
            try
            {
                return PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("ads_opts", false);
            } catch (ClassCastException exception)
            {
                // getBoolean throws this when the "ads_opts" entry holds a non-boolean value, and
                // that case reads as off.
                return false;
            }
        }
        return false;
    }
}
