/*
 * Renders the profile backup page as two cards: a backup card with device and Google Drive
 * destinations, and a restore card whose subtitle depends on whether an on-device backup is known.
 * The screen keeps no state of its own. It reads ProfileBackupUiState and passes each button tap
 * to the matching lambda in ProfileBackupCallbacks, so the caller does all backup and restore
 * work. Back navigation goes to navigateUp through ProfilePage.
 */
package eu.pelnemex.conversations.ui.profile.backup

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.SettingsBackupRestore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.backup.BackupActionButton
import eu.pelnemex.conversations.ui.backup.BackupCard
import eu.pelnemex.conversations.ui.backup.BackupNotice
import eu.pelnemex.conversations.ui.profile.ProfilePage
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import nu.bi.moya.R

/**
 * Of the whole state, only onDeviceBackup is read, and only for the restore card's subtitle, so a
 * change in it alters no buttons or callbacks.
 */
@Composable
fun ProfileBackupScreen(
  state: ProfileBackupUiState,
  callbacks: ProfileBackupCallbacks,
  navigateUp: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The Context serves the resource lookups in the restore subtitle and DateUtils.formatDateTime,
  // which needs a Context to format in the device locale.
  val context = LocalContext.current
  // The content lambda of ProfilePage holds both cards in order, backup first.
  ProfilePage(
    title = stringResource(R.string.backup_page_title),
    onNavigateBack = navigateUp,
    modifier = modifier,
  ) {
    // Both backup buttons call their callbacks directly with no confirmation step, so any
    // confirmation belongs to the callbacks.
    BackupCard(
      title = stringResource(R.string.backup),
      subtitle = stringResource(R.string.profile_backup_summary),
      action = {
        BackupActionButton(
          title = stringResource(R.string.backup_store_device),
          imageVector = Icons.Filled.PhoneAndroid,
          onClick = callbacks.onBackupToDevice,
        )
        Spacer(modifier = Modifier.height(12.dp))
        BackupActionButton(
          title = stringResource(R.string.backup_store_google),
          imageVector = Icons.Filled.CloudUpload,
          onClick = callbacks.onBackupToGoogleDrive,
        )
        Spacer(modifier = Modifier.height(12.dp))
        BackupNotice(
          text = stringResource(R.string.google_backup_not_datafree_warning),
          modifier = Modifier.fillMaxWidth(),
        )
      },
    )
    // This 16dp gap separates the two cards; spacing inside the cards is 12dp, or 20dp around the
    // divider.
    Spacer(modifier = Modifier.height(16.dp))
    // In the action area, the warning that restoring deletes messages comes in error colour above
    // the device restore button, before the divider and the Google Drive options.
    BackupCard(
      title = stringResource(R.string.restore),
      subtitle =
        when (val it = state.onDeviceBackup) {
          // With no known on-device backup, a generic restore-file prompt shows. Otherwise the
          // formatted phone number and timestamp fill the backup_file_info_for_x_at_y resource.
          // The year, time and date flags are combined with bitwise or, so the date includes the
          // year and a clock time.
          null -> context.resources.getString(R.string.restore_file_option)
          else ->
            context.resources.getString(
              R.string.backup_file_info_for_x_at_y,
              PhoneNumberFormatter.format(it.phoneNumber),
              DateUtils.formatDateTime(
                context,
                it.timestamp,
                DateUtils.FORMAT_SHOW_YEAR or
                  DateUtils.FORMAT_SHOW_TIME or
                  DateUtils.FORMAT_SHOW_DATE,
              ),
            )
        },
      action = {
        Text(
          text = stringResource(R.string.restore_deletes_messages_warning),
          style = MaterialTheme.typography.bodyMedium,
          color = MaterialTheme.colorScheme.error,
        )
        Spacer(modifier = Modifier.height(12.dp))
        BackupActionButton(
          title = stringResource(R.string.restore),
          imageVector = Icons.Filled.SettingsBackupRestore,
          onClick = callbacks.onRestoreFromDevice,
        )
        Spacer(modifier = Modifier.height(20.dp))
        HorizontalDivider(
          color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
          text = stringResource(R.string.restore_from_google),
          style = MaterialTheme.typography.titleMedium,
          color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(modifier = Modifier.height(16.dp))
        BackupActionButton(
          title = stringResource(R.string.restore),
          imageVector = Icons.Filled.CloudDownload,
          onClick = callbacks.onRestoreFromGoogleDrive,
        )
        Spacer(modifier = Modifier.height(12.dp))
        BackupActionButton(
          title = stringResource(R.string.manage_backups_from_google),
          imageVector = Icons.Filled.FolderOpen,
          onClick = callbacks.onManageBackups,
        )
        Spacer(modifier = Modifier.height(12.dp))
        BackupNotice(
          text = stringResource(R.string.google_restore_not_datafree_warning),
          modifier = Modifier.fillMaxWidth(),
        )
      },
    )
  }
}
