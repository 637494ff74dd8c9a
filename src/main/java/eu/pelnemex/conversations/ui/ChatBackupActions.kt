/*
 * Starts the screen that lists restore files for a chosen Google account, passing the account and
 * a flag for managing backups rather than restoring as intent extras read by the receiving
 * activity.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class ChatBackupActions(private val activity: ChatBackupActivity) : (GoogleSignInAccount, Boolean) -> Unit {
	override fun invoke(account: GoogleSignInAccount, manageBackups: Boolean) {
		val restoreFilesListIntent = Intent(activity, ChatRestoreFilesListActivity::class.java)

		restoreFilesListIntent.putExtra("googleAccountInfo", account)
		restoreFilesListIntent.putExtra("googleAccountManageBackups", manageBackups)
		activity.startActivity(restoreFilesListIntent)
	}
}
