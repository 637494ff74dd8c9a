/*
 * Fills a LazyListScope with one item per captured conversation. The item count, the key lambda,
 * the content-type lambda and the row lambda all read the same list by index. Because of this,
 * each index from 0 to size minus 1 resolves to the same conversation in all of them.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.utils.MessageUtilsLambda0

// Fills the lazy list with one row per conversation.
internal class ConversationsOverviewScreenLambda11(
    private val conversations: List<Conversation>,
    private val revision: Long,
    private val avatarLoader: (Conversation) -> Unit,
    private val onClick: (Conversation) -> Unit,
    private val onLongClick: (Conversation) -> Unit,
    private val rowMenu: @Composable (Conversation) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        // Compose needs keys to be distinct within one lazy list, so two conversations that yield
        // the same key make the list fail.
        content.items(
            count = conversations.size,
            key = ConversationsListKeyLambda(
                keySelector = MessageUtilsLambda0(14),
                conversations = conversations,
            ),
            contentType = ConversationsListContentTypeLambda(conversations),
            itemContent = ConversationsListItemLambda(
                conversations,
                revision,
                avatarLoader,
                onClick,
                onLongClick,
                rowMenu,
            ),
        )
    }
}
