/*
 * Draws one lazy-list item. It takes the conversation at the given index from the captured list
 * and stacks its ConversationRow and its row menu in a Box. The revision and the avatar, click and
 * long-click callbacks go to the row unchanged.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Conversation

internal class ConversationsListItemLambda(
    private val conversations: List<Conversation>,
    private val revision: Long,
    private val avatarLoader: (Conversation) -> Unit,
    private val onClick: (Conversation) -> Unit,
    private val onLongClick: (Conversation) -> Unit,
    private val rowMenu: @Composable (Conversation) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie inside the captured list; the item count that produces it comes from
        // the same list.
        val conversation = conversations[index]
        Box(modifier = Modifier) {
            ConversationRow(
                conversation,
                revision,
                avatarLoader,
                onClick,
                onLongClick,
                null,
            )
            // Drawn after the row in the same Box, so the menu lies on top of it.
            rowMenu(conversation)
        }
    }
}
