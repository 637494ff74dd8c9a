/*
 * Forwards a tapped conversation to the fragment's host activity, but only when that activity
 * implements OnConversationSelected.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.interfaces.OnConversationSelected

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x3x1(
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
        val activity =
            (
                this.receiver as
                    ConversationsOverviewFragment
                ).hostActivity
        // A null host or one without the interface fails the is check, so the tap is ignored.
        if (activity is OnConversationSelected) {
            activity.onConversationSelected(conversation)
        }
    }
}
