/*
 * Hosts the chat backup screen, which restores a backup from the device or from Google Drive and
 * opens Drive backup management. Compose state fields hold what the screen and restore dialog
 * show, so assigning them recomposes the content set in onCreate. Restoring from the device reuses
 * a backup that the file backend found, or else opens a system document picker whose result must
 * carry a readable backup header before the dialog appears. onBackendConnected uses the permission
 * launcher created in onCreate, so onCreate must run first. Confirming a cross-transfer restore
 * hands the file and password to the restore service.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.preference.PreferenceManager.getDefaultSharedPreferences
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.ui.backup.ChatBackupCallbacks
import eu.pelnemex.conversations.ui.backup.ChatBackupScreen
import eu.pelnemex.conversations.ui.backup.ChatBackupScreenState
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.profile.backup.RestoreBackupDialog
import eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper
import eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry
import eu.pelnemex.conversations.ui.util.RestoreBackupServiceHelper
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import eu.pelnemex.conversations.utils.ThemeHelper
import java.io.IOException
import nu.bi.moya.R

class ChatBackupActivity : XmppActivity() {

    private lateinit var restoreBackupResultLauncher: ActivityResultLauncher<String>
    private var restoreHelper: RestoreBackupServiceHelper? = null
    /**
     * Becomes true only through initRestoreUI, either directly on newer releases or after storage
     * permission is granted.
     */
    var restoreUiVisible by mutableStateOf(false)
    private var lastBackupInfo by mutableStateOf<String?>(null)
    /**
     * Backup found by the file backend; when set, restoring from the device opens the dialog for
     * it instead of the picker.
     */
    private var currentBackupFile by mutableStateOf<BackupFile?>(null)
    private var showRestoreBackupDialog by mutableStateOf(false)
    /**
     * File the restore dialog shows; every dialog exit clears it along with the visibility flag,
     * so a later dialog never reuses a stale file.
     */
    private var restoreDialogBackupFile by mutableStateOf<BackupFile?>(null)


    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. A cancelled pick has no data URI and does nothing.
     */
    private val backupFilePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            result.data
                ?.data
                ?.also { uri: Uri ->
                    try {
                        // A missing header is thrown as IllegalStateException so it reaches the
                        // same "not a backup file" toast as a read failure.
                        val header =
                            RestoreBackupService.readBackupHeader(this, uri)
                                ?: throw IllegalStateException("Missing backup header")
                        restoreDialogBackupFile = BackupFile(uri, header)
                        showRestoreBackupDialog = true
                    } catch (e: IOException) {
                        Log.d("moya", "unable to trigger backup restore", e)
                        Toast.makeText(this, R.string.not_a_backup_file, Toast.LENGTH_LONG).show()
                    } catch (e: IllegalStateException) {
                        Log.d("moya", "unable to trigger backup restore", e)
                        Toast.makeText(this, R.string.not_a_backup_file, Toast.LENGTH_LONG).show()
                    }
                }
        }

    private fun chooseBackupFileFromDevice() {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                // Limits the picker to the backup MIME type, and the openable category limits it
                // to documents that can be opened as streams.
                type = "application/vnd.moya.backup"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        val openBackupFileIntent =
            Intent.createChooser(intent, getString(R.string.open_backup_file))
        backupFilePickerLauncher.launch(openBackupFileIntent)
    }

    private fun initRestoreUI() {
        // Set before the service check, so the restore options show even when no service is bound
        // and no local backup is looked up.
        restoreUiVisible = true
        xmppConnectionService ?: return
        currentBackupFile = xmppConnectionService!!.fileBackend.findBackupFile()
        if (currentBackupFile != null) {
            val header = currentBackupFile!!.header
            // Builds the summary from the header's formatted phone number and its timestamp shown
            // with year, date and time.
            lastBackupInfo = getString(
                R.string.found_backup_for_x_from_y,
                PhoneNumberFormatter.format(header.phoneNumber),
                DateUtils.formatDateTime(this, header.timestamp, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME),
            )
        } else {
            // Clears a summary left from an earlier lookup when no backup file is found now.
            lastBackupInfo = null
        }
    }

    override fun onBackendConnected() {
        xmppConnectionService ?: return
        // Below Android R the local lookup needs write-storage permission; the launcher's callback
        // runs initRestoreUI only if it is granted, otherwise a toast appears and the restore UI
        // stays hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            restoreBackupResultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            initRestoreUI()
        }
    }

    override fun refreshUiReal() {
        //nothing to refresh
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uiCallback = BackupUploadServiceHelper(this)
        // Stores this activity's upload helper in the shared registry, replacing any helper stored
        // earlier.
        BackupUploadServiceRegistry.backupHelper = uiCallback
        // The restore helper runs ChatBackupActions with the chosen account to open the Drive file
        // list.
        restoreHelper = RestoreBackupServiceHelper(
            this,
            this,
            ChatBackupActions(this),
        )
        // Registered here, before the activity starts, because onBackendConnected launches it on
        // older releases.
        restoreBackupResultLauncher =
            registerForActivityResult<String, Boolean>(ActivityResultContracts.RequestPermission()) {
                isGranted: Boolean ->
                if (isGranted) {
                    initRestoreUI()
                } else {
                    Toast.makeText(this, R.string.no_storage_permission, Toast.LENGTH_LONG).show()
                }
            }
        val isDarkMode: Boolean = ThemeHelper.isDarkMode(this, null, null)
        val prefs: SharedPreferences = getDefaultSharedPreferences(this)
        val fontSize = ProfilePreferences.readFontSize(prefs, getResources())
        setContent {
            ChatBackupScreen(
                state =
                    ChatBackupScreenState(
                        lastBackupInfo = lastBackupInfo,
                        restoreUiVisible = restoreUiVisible,
                    ),
                callbacks =
                    ChatBackupCallbacks(
                        onNavigateBack = { finish() },
                        onRestoreFromDevice = {
                            val backupFile = currentBackupFile
                            if (backupFile == null) {
                                // No local backup is known, so the user has to pick one.
                                chooseBackupFileFromDevice()
                            } else {
                                restoreDialogBackupFile = backupFile
                                showRestoreBackupDialog = true
                            }
                        },
                        onRestoreFromDrive = { restoreHelper?.listAvailableBackupFiles(false) },
                        onManageGoogleBackups = { restoreHelper?.listAvailableBackupFiles(true) },
                    ),
            )
            // The dialog is drawn only while both the flag and the file are set.
            if (showRestoreBackupDialog) {
                val backupFile = restoreDialogBackupFile
                if (backupFile != null) {
                    RestoreBackupDialog(
                        file = backupFile,
                        onDismiss = {
                            showRestoreBackupDialog = false
                            restoreDialogBackupFile = null
                        },
                        onRestore = {
                            showRestoreBackupDialog = false
                            restoreDialogBackupFile = null
                            chooseBackupFileFromDevice()
                        },
                        onCrossTransferRestore = { backupFile2, password ->
                            showRestoreBackupDialog = false
                            restoreDialogBackupFile = null
                            val backupLocation = backupFile2.uri
                            val restoreBackupIntent =
                                Intent(this, RestoreBackupService::class.java).apply {
                                    action = Intent.ACTION_SEND
                                    putExtra("password", password)
                                    // A file-scheme location is passed as a plain path. Other
                                    // schemes, such as content URIs, go as intent data with a read
                                    // grant so the service can open them.
                                    if (ContentResolver.SCHEME_FILE == backupLocation.scheme) {
                                        putExtra(
                                            "file",
                                            backupLocation.path,
                                        )
                                    } else {
                                        setData(backupLocation)
                                        addFlags(
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION,
                                        )
                                    }
                                }
                            startService(restoreBackupIntent)
                        },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Makes the tag a static field for Java callers; it matches the literal tag used in the
         * log calls above.
         */
        @JvmStatic
        val TAG: String = "moya"
    }
}
