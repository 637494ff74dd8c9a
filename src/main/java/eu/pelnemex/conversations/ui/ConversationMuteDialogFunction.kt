/*
 * Handles the mute action from a conversation's menu: invoke casts the stored receiver to the list
 * view model, sets the menu state to Hidden and sets the mute dialog state to Visible, carrying
 * the chosen conversation.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState


/**
 * Function for showing mute duration dialog
 */
internal class ConversationMuteDialogFunction(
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
        viewModel._muteDialog.value = MuteDurationDialogState.Visible(conversation)
    }
}
