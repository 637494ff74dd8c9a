/*
 * When invoked with no arguments, passes one fixed BottomNavTab, ConversationsTab or NotifyOption
 * value to onSelect, so each instance acts as a click handler bound to a single choice.
 */
package eu.pelnemex.conversations.ui.nav

import eu.pelnemex.conversations.ui.conversations.ConversationsTab
import eu.pelnemex.conversations.ui.muc.NotifyOption

// One class serves several click callbacks; classId picks the value handed to onSelect.
class MoyaBottomNavBarLambda0(
    val classId: Int,
    val onSelect: Function1<Nothing, Any?>,
) : Function0<Unit> {

    override fun invoke() {
        // onSelect takes Nothing, so it cannot be called with any value; treating it as taking Any
        // lets each branch pass its own type.
        @Suppress("UNCHECKED_CAST")
        val callback = onSelect as Function1<Any, Any?>
        when (classId) {
            0 -> callback(BottomNavTab.CHAT)
            1 -> callback(ConversationsTab.SINGLE_CHATS)
            2 -> callback(ConversationsTab.GROUP_CHATS)
            3 -> callback(ConversationsTab.EMAIL)
            4 -> callback(NotifyOption.ALWAYS)
            5 -> callback(NotifyOption.MENTIONED)
            6 -> callback(NotifyOption.NEVER)
            7 -> callback(BottomNavTab.DISCOVER)
            8 -> callback(BottomNavTab.PROFILE)
            else -> callback("")
        }
    }
}
