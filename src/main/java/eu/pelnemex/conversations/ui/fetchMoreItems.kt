/*
 * Fetches the next page on the IO dispatcher, then applies it back on the caller's context.
 */
package eu.pelnemex.conversations.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatRestoreFilesListViewModel.fetchMoreItems() {
    applyResponse(
        response = withContext(Dispatchers.IO) {
            fetchMoreItemsResponse()
        }
    )
}
