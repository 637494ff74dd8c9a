/*
 * Closes the per-conversation menu by setting the view model's menu state to Hidden.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x5x1(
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

        viewModel._menuState.value = ConversationMenuState.Hidden
    }
}
