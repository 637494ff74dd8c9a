package eu.pelnemex.conversations.ui.util

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import google.signin.GoogleSignInStandIn

/** Signs in to Google, then hands the account to onSignedIn to list (or, with manageBackups, manage) the Drive backups. */
class RestoreBackupServiceHelper(
    private val context: Context,
    private val owner: Any,
    private val onSignedIn: (GoogleSignInAccount, Boolean) -> Any?,
) {
    fun listAvailableBackupFiles(manageBackups: Boolean) {
        onSignedIn(GoogleSignInStandIn.signedInAccount(context), manageBackups)
    }
}
