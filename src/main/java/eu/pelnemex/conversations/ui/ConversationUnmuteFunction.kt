package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function for unmuting a conversation
 */
internal class ConversationUnmuteFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags, extraFlags), Function1<Conversation, Unit> {

    /**
     * The receiver must be a ConversationsListViewModel, otherwise the cast throws
     * ClassCastException.
     */
    override fun invoke(conversation: Conversation) {
        val viewModel = receiver as ConversationsListViewModel
        viewModel._menuState.updateState(null, ConversationMenuState.Hidden)
        // The menu is hidden first, then the repository is unmuted, and refresh runs last so the
        // reloaded list shows the new mute state.
        viewModel.repository.unmuteConversation(conversation)
        viewModel.refresh()
    }
}
