/*
 * Handles the menu entry that removes a conversation's content. After closing the menu, it shows
 * the destroy dialog for group chats where the user's own affiliation is high enough, and the
 * clear-history dialog in all other cases.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ClearHistoryDialogState
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.DestroyDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x7x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function1<Conversation, Unit> {
    override fun invoke(conversation: Conversation) {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        viewModel._menuState.value = ConversationMenuState.Hidden

        // mode 1 is a group chat
        val isMultiMode = conversation.mode == 1
        // self can be null, for example when the user's own occupant entry is unknown. The null
        // check below then sends the flow to clear history.
        val self = conversation.mucOptions.self
        // rank 4 and above may destroy the room
        val maySelfDestroy =
            self != null &&
                self.affiliationValue.rank >= 4

        // A group chat with too low a rank, or a one-to-one chat, gets the clear-history dialog.
        if (isMultiMode && maySelfDestroy) {
            viewModel._destroyDialog.value = DestroyDialogState.Visible(conversation)
        } else {
            viewModel._clearHistoryDialog.value = ClearHistoryDialogState.Visible(conversation)
        }
    }
}
