/*
 * Dismisses the destroy dialog with no other effect, by casting the receiver to
 * ConversationsListViewModel and setting its destroy state to Hidden.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.DestroyDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x14x1(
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

        viewModel._destroyDialog.value = DestroyDialogState.Hidden
    }
}
