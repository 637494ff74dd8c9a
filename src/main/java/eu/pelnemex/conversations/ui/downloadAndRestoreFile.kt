/*
 * Downloads the chosen backup file on the IO dispatcher, then reports the outcome to the screen
 * through the view model's event channel.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.backup.RestoreFileItemFromDrive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nu.bi.moya.R

internal suspend fun ChatRestoreFilesListViewModel.downloadAndRestoreFile(item: RestoreFileItemFromDrive) {
    val outputFile = withContext(Dispatchers.IO) { repository.downloadFile(item) }
    // No file means nothing can be restored, so the screen falls back to Empty before the toast is
    // sent.
    if (outputFile == null) {
        screenState = ChatRestoreFilesListViewModel.ScreenState.Empty
        _events.send(ChatRestoreFilesListViewModel.Event.ShowToast(R.string.cant_currently_restore, true))
    } else {
        _events.send(ChatRestoreFilesListViewModel.Event.FileDownloaded(outputFile))
    }
}
