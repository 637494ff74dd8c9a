/*
 * Animates the list to item 0 when a scroll token is set, unless a message-targeted scroll is
 * pending.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class MessageListMessageListClosure7x1(
    private val scrollToBottomToken: Long,
    private val scrollToUuid: String?,
    private val listState: LazyListState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A token of zero means no request.
        if (scrollToBottomToken == 0L) return
        if (scrollToUuid != null) return
        listState.animateScrollToItem(0)
    }
}
