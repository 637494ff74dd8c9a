/*
 * Confirms the destroy dialog by asking the service provider to destroy the conversation, then
 * hides the dialog and refreshes the list.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.DestroyDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x15x1(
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

        val repository = viewModel.repository

        // With no service provider nothing is destroyed, but the dialog is still hidden and the
        // list still refreshed.
        repository.serviceProvider()
            ?.destroyConversation(conversation, null)

        viewModel._destroyDialog.value = DestroyDialogState.Hidden
        viewModel.refresh()
    }
}
