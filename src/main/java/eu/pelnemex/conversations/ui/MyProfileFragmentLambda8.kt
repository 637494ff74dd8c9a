/*
 * One ActivityResultCallback class handles several MyProfileFragment activity results and picks a
 * branch by classId. The result arrives untyped, and each branch casts it to what its contract
 * delivers. That is an ActivityResult for the ringtone picker, a Boolean for the storage
 * permission, a nullable Uri for the picked backup file, and a permission-to-grant map for
 * location. Branch 1 ignores the result, calls toggleForegroundService(false) and refreshes.
 * Storage permission results resume the action held in
 * ProfileBackupHandler.pendingStoragePermissionAction, using the same StoragePermissionAction
 * values the MyProfileFragmentCallbacksClosure classes pass in.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Log
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import nu.bi.moya.R

class MyProfileFragmentLambda8(
    private val fragment: MyProfileFragment,
    private val classId: Int,
) : androidx.activity.result.ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (classId) {
            0 -> {
                val activityResult = result as androidx.activity.result.ActivityResult
                val data = activityResult.data
                if (data != null) {
                    // From API 34 the typed getParcelableExtra overload is used; older releases
                    // read an untyped Parcelable, and a failed cast yields null.
                    val uri: Uri? = if (Build.VERSION.SDK_INT >= 34) {
                        data.getParcelableExtra(
                            android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                            Uri::class.java,
                        )
                    } else {
                        data.getParcelableExtra<Parcelable>(
                            android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                        ) as? Uri
                    }
                    // The ringtone is saved only for RESULT_OK with a non-null URI; a cancelled
                    // picker or null data leaves the preference untouched.
                    if (activityResult.resultCode == Activity.RESULT_OK && uri != null) {
                        getDefaultSharedPreferences(fragment.requireContext()).edit().apply {
                            putString("call_ringtone", uri.toString())
                            apply()
                        }
                        android.widget.Toast.makeText(
                            fragment.requireContext(),
                            R.string.pref_ringtone_update_success,
                            android.widget.Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            }
            1 -> {
                // If get or xmppConnectionService yields null, the toggle is skipped, but refresh
                // still runs.
                ConversationsActivity.get(fragment.activity)?.xmppConnectionService
                    ?.toggleForegroundService(false)
                fragment.refresh()
            }
            2 -> {
                val isGranted = result as Boolean
                // The pending action is read and cleared before branching, so a later permission
                // result cannot replay it.
                val action = fragment.backupHandler.pendingStoragePermissionAction
                fragment.backupHandler.pendingStoragePermissionAction = null
                if (!isGranted) {
                    android.widget.Toast.makeText(
                        fragment.requireContext(),
                        R.string.no_storage_permission,
                        android.widget.Toast.LENGTH_LONG,
                    ).show()
                    fragment.refresh()
                } else {
                    // Each granted action repeats what the matching closure does when no prompt is
                    // needed, and a null action only refreshes.
                    when (action) {
                        ProfileBackupHandler.StoragePermissionAction.BackupToDevice ->
                            fragment.backupHandler.showCreateDialog.invoke()
                        ProfileBackupHandler.StoragePermissionAction.BackupToGoogleDrive ->
                            fragment.backupHandler.startBackupToGoogleDrive()
                        ProfileBackupHandler.StoragePermissionAction.RestoreFromDevice -> {
                            fragment.backupHandler.getLatestBackupFile()
                                ?.let { fragment.backupHandler.showRestoreDialog.invoke(it) }
                                ?: fragment.backupHandler.backupFilePickerLauncher.launch("*/*")
                        }
                        null -> Unit
                    }
                    fragment.refresh()
                }
            }
            3 -> {
                val uri = result as Uri?
                if (uri != null) {
                    val backupHandler = fragment.backupHandler
                    val context = backupHandler.context.invoke()
                    // error() turns a missing header into an exception, so it takes the same
                    // failure path as a read that throws: a debug log plus a not_a_backup_file
                    // toast. On success the BackupFile goes to showRestoreDialog.
                    runCatching {
                        BackupFile(
                            uri,
                            RestoreBackupService.readBackupHeader(
                                context,
                                uri,
                            ) ?: error("Missing backup header"),
                        )
                    }.onSuccess(backupHandler.showRestoreDialog)
                        .onFailure { failure ->
                            Log.d("moya", "unable to trigger backup restore", failure)
                            android.widget.Toast.makeText(
                                context,
                                R.string.not_a_backup_file,
                                android.widget.Toast.LENGTH_LONG,
                            ).show()
                        }
                }
            }
            else -> {
                val grants = result as Map<String, Boolean>
                // An absent key counts as denied.
                val isGranted = grants[Manifest.permission.ACCESS_FINE_LOCATION] == true
                // When permission is denied and the system offers no rationale, the app settings
                // screen opens so location can be enabled there; refresh runs in every case.
                if (!isGranted && !fragment.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    )
                ) {
                    MyProfileActionsKt.openAppLocationSettings(fragment)
                }
                fragment.refresh()
            }
        }
    }
}
