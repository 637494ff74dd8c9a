/*
 * Handles the archive entry of the conversation menu. It closes the menu, archives the
 * conversation through the repository and refreshes the list.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x6x1(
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

        // The menu is hidden before archiving, so it does not stay open while the list refreshes.
        viewModel._menuState.value = ConversationMenuState.Hidden
        viewModel.repository.archive(conversation)
        viewModel.refresh()
    }
}
