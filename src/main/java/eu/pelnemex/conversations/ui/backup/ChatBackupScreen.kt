/*
 * The restore screen in Compose. ChatBackupScreenState decides what is shown, and
 * ChatBackupCallbacks carries every user action back to the caller. ChatBackupScreen renders a top
 * bar with a back button and, once restoreUiVisible is true, one card with three restore buttons.
 * The screen keeps no state of its own, so the caller recomposes it with new state to reveal the
 * choices or change the backup text.
 */
package eu.pelnemex.conversations.ui.backup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.SettingsBackupRestore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import nu.bi.moya.R

/** What the restore screen shows: the backup found on the device, and whether the restore choices are shown yet. */
data class ChatBackupScreenState(val lastBackupInfo: String?, val restoreUiVisible: Boolean)

/**
 * A plain holder of the four actions; each is called unchanged when its button is tapped.
 */
class ChatBackupCallbacks(
    val onNavigateBack: () -> Unit,
    val onRestoreFromDevice: () -> Unit,
    val onRestoreFromDrive: () -> Unit,
    val onManageGoogleBackups: () -> Unit,
)

/**
 * The restore screen (ChatBackupScreenKt.java's Scaffold in Kotlin): a top bar with the back arrow, and the
 * restore card, restore from the device and from Google Drive.
 */
@Composable
fun ChatBackupScreen(state: ChatBackupScreenState, callbacks: ChatBackupCallbacks) {
    /**
     * The background colour comes from the theme, so the card stands out against it.
     */
    Scaffold(
        topBar = {
            MoyaTopBar(
                title = stringResource(R.string.restore_backup),
                navigationIcon = {
                    IconButton(onClick = callbacks.onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (state.restoreUiVisible) {
            // Reached only when restoreUiVisible is true; otherwise the body stays blank below the
            // top bar.
            Column(Modifier.padding(padding).padding(16.dp)) {
                // When lastBackupInfo is present, it replaces the generic restore-file text as the
                // subtitle.
                BackupCard(
                    title = stringResource(R.string.restore),
                    subtitle = state.lastBackupInfo ?: stringResource(R.string.restore_file_option),
                    action = {
                        BackupActionButton(stringResource(R.string.restore), Icons.Filled.SettingsBackupRestore, callbacks.onRestoreFromDevice)
                        Spacer(Modifier.height(12.dp))
                        BackupActionButton(stringResource(R.string.restore_from_google), Icons.Filled.CloudDownload, callbacks.onRestoreFromDrive)
                        Spacer(Modifier.height(12.dp))
                        BackupActionButton(stringResource(R.string.manage_backups_from_google), Icons.Filled.FolderOpen, callbacks.onManageGoogleBackups)
                    },
                )
            }
        }
    }
}
