/*
 * Asks the repository for the page that nextPageToken points to; fetchMoreItems calls it on the IO
 * dispatcher.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.backup.RestoreFilesResponseFromDrive

internal suspend fun ChatRestoreFilesListViewModel.fetchMoreItemsResponse(): RestoreFilesResponseFromDrive {
    return repository.fetchRestoreFiles(nextPageToken)
}
