package eu.pelnemex.conversations.ui.conversations

/** The chat list's tabs, in pager order. */
enum class ConversationsTab(val position: Int) {
    SINGLE_CHATS(0),
    GROUP_CHATS(1),
    EMAIL(2);

    companion object {
        /** The tab at position; anything out of range gives the first. */
        fun fromPosition(position: Int): ConversationsTab = entries.getOrElse(position) { SINGLE_CHATS }
    }
}
