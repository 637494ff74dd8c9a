/*
 * Routes the profile screen's two-argument callbacks to profile and backup actions, and composes
 * that screen. The fixed classId chooses which private overload the public invoke calls. The other
 * overloads act on the shared fragment. One opens the Drive backup list, one starts a backup
 * restore, one stores a privacy switch, and one saves the display name and status. Content()
 * builds the callback set once, then draws the themed screen with it.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.preference.PreferenceManager.getDefaultSharedPreferences


import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.entities.PresenceTemplate
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.profile.PairValueCallback
import eu.pelnemex.conversations.ui.profile.ProfileCallbacks
import eu.pelnemex.conversations.ui.profile.ProfilePrivacySetting
import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupCallbacks
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import nu.bi.moya.R

/**
 * Each instance is bound to a single action by classId. Ids 0, 2 and 3 have their own branches,
 * and every other id reaches the name/status overload.
 */
internal class MyProfileFragmentLambda0(private val fragment: MyProfileFragment, private val classId: Int) : PairValueCallback {
    // 1, the screen's content, is composed through Content().
    override operator fun invoke(arg1: Any?, arg2: Any?): Any = when (classId) {
        // The casts assume the caller passes the types for this classId, and a mismatch throws
        // ClassCastException.
        0 -> invoke(arg1 as GoogleSignInAccount, arg2 as Boolean)
        2 -> invoke(arg1 as BackupFile, arg2 as String)
        3 -> invoke(arg1 as ProfilePrivacySetting, arg2 as Boolean)
        else -> invoke(arg1 as String, arg2 as String)
    }

    private operator fun invoke(account: GoogleSignInAccount, manageBackups: Boolean) {
        // If the fragment is detached, context is null and nothing is launched.
        val context = fragment.context ?: return
        val intent = Intent(context, ChatRestoreFilesListActivity::class.java)
        intent.putExtra("googleAccountInfo", account)
        intent.putExtra("googleAccountManageBackups", manageBackups)
        context.startActivity(intent)
    }

    @Composable
    fun Content() {
            // remember keeps one ProfileCallbacks across recompositions, so the screen is not
            // handed new callback objects on each redraw. Arguments are positional and must follow
            // the constructor order. For example, MyProfileFragmentLambda0(fragment, 4) reaches
            // the else branch and saves name and status, while id 3 stores a privacy setting.
            val callbacks = remember {
                ProfileCallbacks(
                    MyProfileFragmentLambda7(fragment, 2),
                    MyProfileFragmentAction(fragment, 9),
                    MyProfileFragmentLambda7(fragment, 11),
                    MyProfileFragmentAction(fragment, 14),
                    MyProfileFragmentLambda0(fragment, 4),
                    MyProfileFragmentAction(fragment, 15),
                    MyProfileFragmentAction(fragment, 16),
                    MyProfileFragmentAction(fragment, 17),
                    MyProfileFragmentLambda7(fragment, 12),
                    MyProfileFragmentLambda7(fragment, 13),
                    MyProfileFragmentAction(fragment, 4),
                    MyProfileFragmentAction(fragment, 5),
                    MyProfileFragmentAction(fragment, 6),
                    MyProfileFragmentAction(fragment, 7),
                    MyProfileFragmentLambda7(fragment, 3),
                    MyProfileFragmentLambda7(fragment, 4),
                    MyProfileFragmentLambda7(fragment, 5),
                    MyProfileFragmentLambda0(fragment, 3),
                    MyProfileFragmentLambda7(fragment, 6),
                    MyProfileFragmentLambda7(fragment, 7),
                    MyProfileFragmentLambda7(fragment, 8),
                    MyProfileFragmentLambda7(fragment, 9),
                    MyProfileFragmentLambda7(fragment, 10),
                    // the backup handler's actions, which its backup page calls
                    ProfileBackupCallbacks(
                        MyProfileFragmentCallbacksClosure24(0, fragment.backupHandler, ProfileBackupHandler::class.java, "onBackupToDevicePressed", "onBackupToDevicePressed()V", 0, 0),
                        MyProfileFragmentCallbacksClosure25(0, fragment.backupHandler, ProfileBackupHandler::class.java, "onBackupToGoogleDrivePressed", "onBackupToGoogleDrivePressed()V", 0, 0),
                        MyProfileFragmentCallbacksClosure26(0, fragment.backupHandler, ProfileBackupHandler::class.java, "onRestoreFromDevicePressed", "onRestoreFromDevicePressed()V", 0, 0),
                        MyProfileFragmentCallbacksClosure27(0, fragment.backupHandler, ProfileBackupHandler::class.java, "onRestoreFromGoogleDrivePressed", "onRestoreFromGoogleDrivePressed()V", 0, 0),
                        MyProfileFragmentCallbacksClosure28(0, fragment.backupHandler, ProfileBackupHandler::class.java, "onManageGoogleBackupsPressed", "onManageGoogleBackupsPressed()V", 0, 0),
                    ),
                    MyProfileFragmentAction(fragment, 10),
                    MyProfileFragmentAction(fragment, 11),
                    MyProfileFragmentAction(fragment, 12),
                )
            }
            MoyaTheme(
                when (fragment.uiState.themeMode.ordinal) {
                    0 -> false
                    1 -> true
                    // requireContext throws if the fragment is not attached while composing.
                    2 -> ThemeHelper.isDarkMode(fragment.requireContext(), null, null)
                    else -> throw NoWhenBranchMatchedException()
                },
                fragment.uiState.fontSize,
            ) {
                // The screen content gets the remembered callbacks, so each user action comes back
                // to one of the handlers built above.
                MyProfileFragmentContent(fragment, callbacks, 0).Content()
            }
    }

    private operator fun invoke(setting: ProfilePrivacySetting, value: Boolean) {
        val xmppConnectionService = fragment.requireConversationsActivity().xmppConnectionService
        // Without a bound connection service the toggle is neither stored nor refreshed.
        if (xmppConnectionService != null) {
            writePrivacyPreference(xmppConnectionService, setting, value)
            fragment.refresh()
        }
    }

    private fun writePrivacyPreference(xmppConnectionService: XmppConnectionService, setting: ProfilePrivacySetting, value: Boolean) {
        val preferences = getDefaultSharedPreferences(fragment.requireContext())
        val editor = preferences.edit()
        editor.putBoolean(setting.preferenceKey, value)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
        // Only these two settings re-send presences to the server side; any other setting is just
        // stored.
        if (setting == ProfilePrivacySetting.ConfirmMessages || setting == ProfilePrivacySetting.LastActivity) {
            xmppConnectionService.refreshAllPresences()
        }
    }

    private operator fun invoke(name: String, statusMessage: String) {
        // A whitespace-only name such as "  " also counts as blank, so it shows the error and
        // changes nothing.
        if (name.isBlank()) {
            Toast.makeText(fragment.requireContext(), R.string.binu_error_name_required, Toast.LENGTH_SHORT).show()
            return
        }
        val account = fragment.account
        val xmppConnectionService = ConversationsActivity.get(fragment.activity)?.xmppConnectionService
        // The name is saved only when both the account and the service exist; otherwise the call
        // silently does nothing.
        if (account != null && xmppConnectionService != null) {
            val oldDisplayName = account.displayName
            account.displayName = name
            //only reset the avatar if the display name has changed
            if (oldDisplayName == null || !oldDisplayName.equals(name)) {
                // A null old name always counts as changed, so a first-time name also clears the
                // cached avatar.
                xmppConnectionService.mAvatarService.clear(account)
            }
            // If databaseBackend is null the change is not persisted, but it is still published
            // and the status still updates.
            xmppConnectionService.databaseBackend?.updateAccount(account)
            xmppConnectionService.publishDisplayName(account)
            // The status text is sent as a new PresenceTemplate after the name is published.
            xmppConnectionService.changeStatus(account, PresenceTemplate(statusMessage))
            fragment.refresh()
        }
    }

    private operator fun invoke(backupFile: BackupFile, password: String) {
        // The dialog state is cleared before the service starts, so the dialog closes whatever the
        // restore later does.
        fragment.showRestoreBackupDialog = false
        fragment.restoreDialogBackupFile = null
        val context = fragment.backupHandler.context()
        val intent = Intent(context, RestoreBackupService::class.java)
        intent.action = Intent.ACTION_SEND
        intent.putExtra("password", password)
        val uri = backupFile.uri
        if (uri.scheme == "file") {
            intent.putExtra("file", uri.path)
        } else {
            intent.data = uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startService(intent)
    }
}
