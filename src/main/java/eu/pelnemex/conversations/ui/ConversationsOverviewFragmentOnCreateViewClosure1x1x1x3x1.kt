package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.interfaces.OnConversationSelected
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to ConversationsOverviewFragment. Tapping a conversation forwards it to the host activity.
 */
internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x3x1(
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
    Function1<Conversation, Unit> {
    override fun invoke(conversation: Conversation) {
        val activity =
            (
                this.receiver as
                    ConversationsOverviewFragment
                ).hostActivity
        // Hosts that do not implement OnConversationSelected ignore the selection.
        if (activity is OnConversationSelected) {
            activity.onConversationSelected(conversation)
        }
    }
}
