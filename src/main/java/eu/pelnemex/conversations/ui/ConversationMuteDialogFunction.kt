package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function for showing mute duration dialog
 */
internal class ConversationMuteDialogFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags, extraFlags), Function1<Conversation, Unit> {

    /**
     * Hides the conversation menu before showing the mute dialog, so both are never visible at
     * once. The receiver is cast to ConversationsListViewModel, so binding any other receiver
     * throws ClassCastException.
     */
    override fun invoke(conversation: Conversation) {
        val viewModel = receiver as ConversationsListViewModel
        viewModel._menuState.updateState(null, ConversationMenuState.Hidden)
        viewModel._muteDialog.updateState(null, MuteDurationDialogState.Visible(conversation))
    }
}
