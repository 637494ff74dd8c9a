/*
 * Lists backup files from the user's Google Drive and restores or deletes the one tapped. A
 * ChatRestoreFilesListViewModel, built with a GoogleDriveBackupRepository for the signed-in
 * account, holds the list, the paging token, the dialog candidates and the deletion progress. The
 * Compose UI reads that state and passes taps and dialog buttons back to it. One-off events come
 * through the view model's events flow: toasts are shown, and a finished download starts
 * RestoreBackupService with the local file path and closes the screen. Paging is driven by a
 * placeholder list item that requests the next page when it is composed.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import eu.pelnemex.conversations.services.RestoreBackupService
import eu.pelnemex.conversations.ui.backup.GoogleDriveBackupRepository
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import kotlinx.coroutines.launch
import nu.bi.moya.R

/**
 * The Google Drive backups of the signed-in account ("googleAccountInfo"): tapping one restores it, or with
 * "googleAccountManageBackups" deletes it, each after a confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ChatRestoreFilesListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val account = intent.getParcelableExtra<GoogleSignInAccount>("googleAccountInfo")
        val manageBackups = intent.getBooleanExtra("googleAccountManageBackups", false)
        // ViewModelProvider keeps the same view model across configuration changes. The factory is
        // needed because the view model takes the repository as a constructor argument.
        val viewModel = ViewModelProvider(this, ChatRestoreFilesListViewModel.Factory(GoogleDriveBackupRepository(this, account)))[ChatRestoreFilesListViewModel::class.java]
        // Fetching only on a fresh start avoids reloading the first page after rotation, when the
        // retained view model already holds the list.
        if (savedInstanceState == null) viewModel.fetchFiles()
        // Collected in lifecycleScope, so collection ends when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ChatRestoreFilesListViewModel.Event.ShowToast ->
                        Toast.makeText(this@ChatRestoreFilesListActivity, event.messageResId, if (event.isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
                    is ChatRestoreFilesListViewModel.Event.FileDownloaded -> {
                        // A Drive backup is made without a PIN, so it is restored as it is.
                        startService(Intent(this@ChatRestoreFilesListActivity, RestoreBackupService::class.java).putExtra("file", event.file.path))
                        // Closed right after starting the service, so the restore runs in the
                        // service and not in this screen.
                        finish()
                    }
                }
            }
        }
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this, null, null), ProfilePreferences.readFontSize(PreferenceManager.getDefaultSharedPreferences(this), resources)) {
                Scaffold(topBar = { TopAppBar(title = { Text(stringResource(if (manageBackups) R.string.manage_backups_from_google else R.string.restore_from_google)) }) }) { padding ->
                    Box(Modifier.fillMaxSize().padding(padding)) {
                        // Loading shows a centred spinner, Empty shows a message, and Content
                        // shows the file list.
                        when (viewModel.screenState) {
                            ChatRestoreFilesListViewModel.ScreenState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                            ChatRestoreFilesListViewModel.ScreenState.Empty -> Text(stringResource(R.string.no_backups_found), Modifier.align(Alignment.Center))
                            ChatRestoreFilesListViewModel.ScreenState.Content -> LazyColumn {
                                items(viewModel.fileItems) { item ->
                                    if (item.isDummyForListLoader) {
                                        // Keyed on the page token, so the fetch runs once per
                                        // token when the placeholder row is composed, not on every
                                        // recomposition. A new token lets the next placeholder
                                        // fetch again.
                                        LaunchedEffect(viewModel.nextPageToken) { viewModel.fetchFiles() }
                                        CircularProgressIndicator(Modifier.padding(16.dp))
                                    } else {
                                        // The same tap means delete in manage mode and restore
                                        // otherwise; either way it only asks the view model to
                                        // open a confirmation dialog. The row whose id equals
                                        // deletingItemId shows a spinner as its trailing content.
                                        ListItem(
                                            headlineContent = { Text(item.name ?: "") },
                                            supportingContent = { Text(item.sizeText + " · " + item.getUploadedTimeText(this@ChatRestoreFilesListActivity)) },
                                            trailingContent = if (viewModel.deletingItemId == item.id) ({ CircularProgressIndicator() }) else null,
                                            modifier = Modifier.clickable { if (manageBackups) viewModel.requestDelete(item) else viewModel.requestRestore(item) },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Shown while the view model holds a restore candidate. Dismissing goes to
                // onDismissRestoreDialog and confirming to onConfirmRestore.
                viewModel.confirmRestoreItem?.let { item ->
                    AlertDialog(
                        onDismissRequest = viewModel::onDismissRestoreDialog,
                        title = { Text(stringResource(R.string.restore_backup)) },
                        text = { Text(item.name + "\n\n" + stringResource(R.string.restore_override_warning)) },
                        confirmButton = { TextButton(viewModel::onConfirmRestore) { Text(stringResource(R.string.restore)) } },
                        dismissButton = { TextButton(viewModel::onDismissRestoreDialog) { Text(stringResource(R.string.dialog_cancel)) } },
                    )
                }
                // Same pattern for deletion. The title is the file name, or an empty string when
                // the name is null.
                viewModel.confirmDeleteItem?.let { item ->
                    AlertDialog(
                        onDismissRequest = viewModel::onDismissDeleteDialog,
                        title = { Text(item.name ?: "") },
                        confirmButton = { TextButton(viewModel::onConfirmDelete) { Text(stringResource(R.string.delete)) } },
                        dismissButton = { TextButton(viewModel::onDismissDeleteDialog) { Text(stringResource(R.string.dialog_cancel)) } },
                    )
                }
            }
        }
    }
}
