/*
 * Requests a page from the repository using the current nextPageToken; loadInitialFiles calls it
 * on the IO dispatcher.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.backup.RestoreFilesResponseFromDrive

internal suspend fun ChatRestoreFilesListViewModel.loadInitialFilesResponse(): RestoreFilesResponseFromDrive {
  return repository.fetchRestoreFiles(nextPageToken)
}
