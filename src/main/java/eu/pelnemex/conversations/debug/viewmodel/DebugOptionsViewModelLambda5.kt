/*
 * Reloads the model's debug options whenever any shared preference changes, whatever key or
 * preferences object arrives.
 */
package eu.pelnemex.conversations.debug.viewmodel

import android.content.SharedPreferences

class DebugOptionsViewModelLambda5(
    private val model: DebugOptionsViewModel,
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        model.loadDebugOptions()
    }
}
