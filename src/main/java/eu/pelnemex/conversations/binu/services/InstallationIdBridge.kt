// TEMPORARY (issue 4): ui/adapter/AppData calls QuickConversationsService.getInstallationId. When
// sign-up's binu/services/QuickConversationsService is in the build, give it this member and delete
// this file.
package eu.pelnemex.conversations.binu.services

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.UUID

object QuickConversationsService {
    /** A random id made once per installation and kept in the preferences. */
    fun getInstallationId(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString("installation_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("installation_id", it).apply() }
    }
}
