/*
 * Performs a one-time jump, without animation, to the first row holding a starting message uuid,
 * matching single rows by their message and batches by any member. A null uuid returns early,
 * before the consumed callback.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class MessageListMessageListClosure6x1(
    private val initialScrollToUuid: String?,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val onInitialScrollConsumed: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val targetUuid = initialScrollToUuid ?: return
        val index = reversedRows.indexOfFirst { row ->
            when (row) {
                is ChatRow.Single -> row.message.uuid == targetUuid
                is ChatRow.Batch -> row.messages.any { it.uuid == targetUuid }
            }
        }
        if (index >= 0) {
            listState.scrollToItem(index)
        }
        // Called whether or not a row matched, so an unknown uuid still clears the initial
        // request.
        onInitialScrollConsumed()
    }
}
