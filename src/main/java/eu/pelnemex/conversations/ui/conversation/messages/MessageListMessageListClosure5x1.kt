/*
 * Suspend function object that finds the first row holding a given message uuid in the reversed
 * row list, either as a single message or inside a batch. It then animates the list to that index
 * and reports the scroll as consumed.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class MessageListMessageListClosure5x1(
    private val scrollToUuid: String?,
    private val reversedRows: List<ChatRow>,
    private val listState: LazyListState,
    private val onScrollConsumed: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val targetUuid = scrollToUuid ?: return
        val index = reversedRows.indexOfFirst { row ->
            when (row) {
                is ChatRow.Single -> row.message.uuid == targetUuid
                is ChatRow.Batch -> row.messages.any { it.uuid == targetUuid }
            }
        }
        if (index < 0) return
        listState.animateScrollToItem(index)
        // Reached only after a match, so an unknown uuid leaves the request pending.
        onScrollConsumed()
    }
}
