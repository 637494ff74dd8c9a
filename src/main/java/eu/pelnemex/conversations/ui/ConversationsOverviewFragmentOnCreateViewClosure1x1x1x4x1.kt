/*
 * Opens the per-conversation menu by setting the view model's menu state to Visible for the given
 * conversation.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x4x1(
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

        // Each call replaces the previous state, so only one conversation's menu is open at a
        // time.
        viewModel._menuState.value = ConversationMenuState.Visible(conversation)
    }
}
