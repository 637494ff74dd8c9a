/*
 * Applies a chosen mute duration to a conversation and passes the changed conversation to the
 * service provider when one is available. It then hides the mute dialog and refreshes the list.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x11x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function2<Conversation, Int, Unit> {
    override fun invoke(conversation: Conversation, seconds: Int) {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        val repository = viewModel.repository

        // -1 mutes forever
        conversation.setMutedTill(
            if (seconds == -1) Long.MAX_VALUE else System.currentTimeMillis() + seconds * 1000L
        )

        // With no service provider the update is skipped, but the new mute time is already set on
        // the object, and the dialog still closes and the list still refreshes.
        repository.serviceProvider()
            ?.updateConversation(conversation)

        viewModel._muteDialog.value = MuteDurationDialogState.Hidden
        viewModel.refresh()
    }
}
