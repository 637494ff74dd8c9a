package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ClearHistoryDialogState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x13x1(
    i: Int,
    o: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    FunctionReferenceImpl(
        i,
        o,
        c,
        s,
        s1,
        i1,
        i2,
    ),
    Function2<Conversation, Boolean, Unit> {
    /**
     * Clears the history, then archives only when archive is true, then hides the dialog and
     * reloads the list.
     */
    override fun invoke(conversation: Conversation, archive: Boolean) {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        val repository = viewModel.repository

        // When the connection service is absent, clearing is skipped silently, but archiving and
        // hiding still run.
        repository.serviceProvider.owner.xmppConnectionService
            ?.clearConversationHistory(conversation)

        if (archive) {
            repository.archive(conversation)
        }

        viewModel._clearHistoryDialog.value = ClearHistoryDialogState.Hidden
        // Refresh last so the list reflects both the cleared history and any archiving.
        viewModel.refresh()
    }
}
