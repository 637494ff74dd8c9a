/*
 * Holds a context and three callbacks. Two are preference lookups, one for strings and one for
 * booleans, each taking a key and a second value of the result type. The third reports whether
 * debug mode is on.
 */
package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CategoryBuilder {
    public final Context context;
    /**
     * DialogStateFactory calls its own string lookup with a preference key as the first argument.
     */
    public final Function2<String, String, String> getStringPreference;
    public final Function2<String, Boolean, Boolean> getBooleanPreference;
    public final Function0<Boolean> isDebugEnabled;

    public CategoryBuilder(
            final Context context,
            DiscoverConfigHelper discoverConfig,
            final Function2<String, String, String> getStringPreference,
            final Function2<String, Boolean, Boolean> getBooleanPreference,
            final Function0<Boolean> isDebugEnabled) {
        this.context = context;
        this.getStringPreference = getStringPreference;
        this.getBooleanPreference = getBooleanPreference;
        this.isDebugEnabled = isDebugEnabled;
    }
}
