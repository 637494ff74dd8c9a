package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversations.ConversationMenuState
import eu.pelnemex.conversations.ui.conversations.ConversationsListViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to a ConversationsListViewModel; closes the context menu without acting on any
 * conversation.
 */
internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x5x1(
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
    Function0<Unit> {
    override fun invoke() {
        val viewModel =
            this.receiver as
                ConversationsListViewModel

        viewModel._menuState.value = ConversationMenuState.Hidden
    }
}
