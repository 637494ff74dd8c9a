/*
 * Confirms the clear-history dialog. It clears the conversation's history through the service
 * provider, archives the conversation when the archive flag is true, then hides the dialog and
 * refreshes the list.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ClearHistoryDialogState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x13x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function2<Conversation, Boolean, Unit> {
    override fun invoke(conversation: Conversation, archive: Boolean) {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        val repository = viewModel.repository

        // When serviceProvider() returns null the history is not cleared, yet archiving, hiding
        // and refreshing below still run.
        repository.serviceProvider()
            ?.clearConversationHistory(conversation)

        if (archive) {
            repository.archive(conversation)
        }

        viewModel._clearHistoryDialog.value = ClearHistoryDialogState.Hidden
        viewModel.refresh()
    }
}
