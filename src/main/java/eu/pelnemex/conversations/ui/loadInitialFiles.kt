/*
 * Loads a page of backups on the IO dispatcher and sets the screen state from it.
 */
package eu.pelnemex.conversations.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatRestoreFilesListViewModel.loadInitialFiles() {
    val response = withContext(Dispatchers.IO) {
        loadInitialFilesResponse()
    }

    // An empty page that still has a next token counts as Content.
    if (response.files.isEmpty() && response.nextPageToken == null) {
        screenState = ChatRestoreFilesListViewModel.ScreenState.Empty
        return
    }

    applyResponse(response = response)
    screenState = ChatRestoreFilesListViewModel.ScreenState.Content
}
