/*
 * Dismisses the clear-history dialog with no other effect, by casting the receiver to
 * ConversationsListViewModel and setting its clear-history state to Hidden.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversations.ClearHistoryDialogState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x12x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function0<Unit> {
    override fun invoke() {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        viewModel._clearHistoryDialog.value = ClearHistoryDialogState.Hidden
    }
}
