package eu.pelnemex.conversations.ui

import android.util.Log
import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import eu.pelnemex.conversations.ui.backup.GoogleDriveBackupRepository
import eu.pelnemex.conversations.ui.backup.RestoreFileItemFromDrive
import eu.pelnemex.conversations.ui.backup.RestoreFilesResponseFromDrive
import eu.pelnemex.conversations.ui.util.BackupUploadServiceHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import nu.bi.moya.R
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.RequestBody

/**
 * ViewModel for [ChatRestoreFilesListActivity]. Survives configuration changes.
 *
 * Side effects (toasts, downloaded files) are emitted as [Event]s for the Activity to handle.
 */
class ChatRestoreFilesListViewModel(internal val repository: GoogleDriveBackupRepository) :
    ViewModel() {

    /** All possible screen states. */
    enum class ScreenState {
        Loading,
        Empty,
        Content,
    }

    /** One-shot events routed to the Activity for side effects that need a Context. */
    sealed class Event {
        /** A backup file was downloaded from Drive and is ready to be restored. */
        data class FileDownloaded(val file: File) : Event()

        /** Show a [android.widget.Toast] with the given message resource. */
        data class ShowToast(@StringRes val messageResId: Int, val isLong: Boolean) : Event()

    }

    // ── Observable state (backed by Compose mutableStates) ────────────────────

    var screenState by mutableStateOf(ScreenState.Loading)
        internal set

    /** The list that Compose reads to render Content. */
    val fileItems = mutableStateListOf<RestoreFileItemFromDrive>()

    /** Non-null while a confirmation dialog for restore is being shown. */
    var confirmRestoreItem: RestoreFileItemFromDrive? by mutableStateOf(null)
        private set

    /** Non-null while a confirmation dialog for deletion is being shown. */
    var confirmDeleteItem: RestoreFileItemFromDrive? by mutableStateOf(null)
        private set

    /** Non-null while a file-delete network call is in progress (id of the file being deleted). */
    var deletingItemId: String? by mutableStateOf(null)
        private set

    // ── Non-UI state (plain fields; never observed by Compose) ───────────────

    var nextPageToken: String? = null

    // ── One-shot event channel ────────────────────────────────────────────────

    internal val _events = Channel<Event>(Channel.BUFFERED)
    val events = _events.receiveAsFlow()

    // ── UI action handlers ────────────────────────────────────────────────────

    /**
     * Appends a fetched page to [fileItems] and advances [nextPageToken]. While more pages
     * are available, an empty placeholder item is kept at the end of the list.
     */
    internal fun applyResponse(response: RestoreFilesResponseFromDrive) {
        // Drop the placeholder of the previous page before appending the new one
        fileItems.removeAll { it.id == null }
        // The placeholder is removed before the new page is appended, so at most one placeholder
        // exists and it is always last.
        fileItems.addAll(response.files)
        nextPageToken = response.nextPageToken
        if (nextPageToken != null) {
            // The placeholder has a null id; onConfirmDelete and downloadToCacheFile stop on a
            // null id, so it can never be deleted or downloaded.
            fileItems.add(RestoreFileItemFromDrive())
        }
    }

    /** Called by the error UI. [retry] = true → show Loading then fetch again. */
    fun onRetryOrBack(retry: Boolean) {
        if (retry) {
            // Loading is set first so the UI shows progress during the retried fetch; the retry
            // continues from the current nextPageToken.
            screenState = ScreenState.Loading
            fetchFiles()
        } else {
            screenState = ScreenState.Empty
        }
    }

    fun requestRestore(item: RestoreFileItemFromDrive?) {
        confirmRestoreItem = item
    }

    fun requestDelete(item: RestoreFileItemFromDrive?) {
        confirmDeleteItem = item
    }

    /** Confirm the pending restore: close dialog, download file, and emit [Event.FileDownloaded]. */
    fun onConfirmRestore() {
        val item = confirmRestoreItem ?: return
        // The dialog is cleared before the download starts, so a second confirm sees null and
        // returns without downloading twice.
        confirmRestoreItem = null
        downloadAndRestoreFile(item)
    }

    fun onDismissRestoreDialog() {
        confirmRestoreItem = null
    }

    /** Confirm deletion: close dialog, start delete, and report the outcome with [Event.ShowToast]. */
    fun onConfirmDelete() {
        val item = confirmDeleteItem ?: return
        confirmDeleteItem = null
        // Returns after the dialog is closed, so selecting the placeholder only dismisses the
        // dialog and deletingItemId stays null.
        val fileId = item.id ?: return
        // Set before the coroutine starts so the UI can mark the row at once; it is cleared on
        // both success and failure.
        deletingItemId = fileId
        deleteFile(item, fileId)
    }

    fun onDismissDeleteDialog() {
        confirmDeleteItem = null
    }

    // ── Data operations ───────────────────────────────────────────────────────

    /**
     * Fetch the next page of files from Google Drive, continuing from [nextPageToken].
     */
    fun fetchFiles() {
        viewModelScope.launch {
            // A null response leaves both the list and nextPageToken unchanged, so a retry asks
            // for the same page again.
            val response = withContext(Dispatchers.IO) { repository.fetchRestoreFiles(nextPageToken) }
            if (response != null) {
                applyResponse(response)
            }
            // Runs whether or not the fetch succeeded, so a failed first fetch leaves Empty rather
            // than Loading; a failed later page keeps the items already shown and stays Content.
            screenState = if (fileItems.isEmpty()) ScreenState.Empty else ScreenState.Content
        }
    }

    /**
     * Downloads the file on [Dispatchers.IO] within the ViewModel scope and emits
     * [Event.FileDownloaded] or, on failure, [Event.ShowToast].
     */
    private fun downloadAndRestoreFile(item: RestoreFileItemFromDrive) {
        viewModelScope.launch {
            val outputFile = withContext(Dispatchers.IO) { downloadToCacheFile(item) }
            if (outputFile == null) {
                _events.send(Event.ShowToast(R.string.download_failed, false))
            } else {
                _events.send(Event.FileDownloaded(outputFile))
            }
        }
    }

    /**
     * Delete a file from Drive. Runs the blocking HTTP call on [Dispatchers.IO] within the
     * ViewModel scope. Emits [Event.ShowToast] with the outcome.
     */
    private fun deleteFile(item: RestoreFileItemFromDrive, fileId: String) {
        viewModelScope.launch {
            val success = withContext(Dispatchers.IO) {
                val context = repository.context
                val token = BackupUploadServiceHelper.getAccessToken(context, repository.googleAccount)
                    ?: return@withContext false
                val url = BackupUploadServiceHelper.driveUrl("/drive/v3/files").toHttpUrl().newBuilder()
                    .addPathSegment(fileId).build()
                val request = Request.Builder().url(url)
                    .delete(RequestBody.EMPTY)
                    .header("Authorization", "Bearer ${token.accessToken}")
                    .build()
                try {
                    BackupUploadServiceHelper.getHttpClient(context).newCall(request).execute()
                        .use { response ->
                            response.code == 200 || response.code == 204
                        }
                } catch (e: IOException) {
                    Log.e("moya", "Unable to delete Google drive file", e)
                    false
                }
            }
            // Cleared before the outcome is handled, so the row stops showing progress even when
            // the delete failed.
            deletingItemId = null
            if (success) {
                // Removed by equality with the item chosen in the dialog; if the list no longer
                // holds it, the toast is still shown.
                fileItems.remove(item)
                _events.send(Event.ShowToast(R.string.file_deleted, false))
                // Deleting the last real item shows Empty; a placeholder left in the list keeps
                // the screen on Content.
                if (fileItems.isEmpty()) screenState = ScreenState.Empty
            } else {
                _events.send(Event.ShowToast(R.string.cant_currently_delete_file, false))
            }
        }
    }

    /**
     * Download the file from Drive to the app cache directory (network, call on [Dispatchers.IO]).
     * Returns `null` on failure.
     */
    private fun downloadToCacheFile(item: RestoreFileItemFromDrive): File? {
        val context = repository.context
        val fileId = item.id ?: return null
        val token = BackupUploadServiceHelper.getAccessToken(context, repository.googleAccount)
            ?: return null
        // The Drive file name becomes the cache file name; without a name every download shares
        // the one fallback file.
        val outFile = File(context.cacheDir, item.name ?: "restore_backup.moyabackup")
        // A file left by an earlier download of the same name is removed first, so the result
        // holds only this download's bytes.
        if (outFile.exists()) outFile.delete()
        outFile.parentFile?.mkdirs()
        val baseUrl = BackupUploadServiceHelper.driveUrl("/drive/v3/files").toHttpUrl()
            .newBuilder().addPathSegment(fileId).build().toString()
        // The media URL is built from the file URL with alt=media added, so the body is the file
        // content, not its metadata.
        val urlWithMedia = baseUrl.toHttpUrlOrNull()
            ?.newBuilder()?.addQueryParameter("alt", "media")?.build()
            ?: return null
        val request = Request
            .Builder().get().url(urlWithMedia)
            .header("Authorization", "Bearer ${token.accessToken}")
            .build()
        return try {
            BackupUploadServiceHelper.getHttpClient(context).newCall(request).execute()
                .use { response ->
                    if (response.code != 200) {
                        Log.e("moya", "Download failed: ${response.body.string()}")
                        // Returning from inside use still closes the response; the caller sees
                        // null and emits the download_failed toast.
                        return null
                    }
                    response.body.source().inputStream().use { inputStream ->
                        FileOutputStream(outFile).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var bytesRead: Int
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                // copyOf trims the write to bytesRead, so a short final read never
                                // writes stale bytes from the previous chunk; at most 1024 bytes
                                // go out per pass.
                                outputStream.write(buffer.copyOf(bytesRead))
                            }
                        }
                    }
                    outFile
                }
        } catch (e: IOException) {
            Log.e("moya", "Download failed", e)
            null
        }
    }

    // ── Factory ───────────────────────────────────────────────────────────────

    class Factory(private val repository: GoogleDriveBackupRepository) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this ViewModel can be built here; any other class throws instead of being cast
            // wrongly.
            if (modelClass.isAssignableFrom(ChatRestoreFilesListViewModel::class.java)) {
                return ChatRestoreFilesListViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
