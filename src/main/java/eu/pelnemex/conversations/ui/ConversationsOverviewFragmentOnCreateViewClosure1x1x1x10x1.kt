/*
 * Closes the mute-duration dialog without changing any conversation, by casting the receiver to
 * ConversationsListViewModel and setting its mute dialog state to Hidden.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x10x1(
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
        // A receiver that is not a ConversationsListViewModel makes this cast throw
        // ClassCastException.
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        viewModel._muteDialog.value = MuteDurationDialogState.Hidden
    }
}
