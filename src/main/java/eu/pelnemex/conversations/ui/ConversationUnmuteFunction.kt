/*
 * Unmutes a conversation from its menu: invoke casts the stored receiver to the list view model,
 * hides the menu, asks the repository to unmute the conversation and then calls refresh on the
 * view model.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel


/**
 * Function for unmuting a conversation
 */
internal class ConversationUnmuteFunction(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : Function1<Conversation, Unit> {

    override fun invoke(conversation: Conversation) {
        // Throws if receiver is null or of another type.
        val viewModel = receiver as ConversationsListViewModel
        viewModel._menuState.value = ConversationMenuState.Hidden
        viewModel.repository.unmuteConversation(conversation)
        // Runs after the repository call, on the same thread as invoke.
        viewModel.refresh()
    }
}
