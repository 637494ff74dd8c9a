package eu.pelnemex.conversations.ui.conversations.data

import eu.pelnemex.conversations.entities.Conversation

/** Where the chat list gets its conversations and acts on them. */
interface ConversationsListRepository {
    fun archive(conversation: Conversation)

    fun unmuteConversation(conversation: Conversation)

    /** Why notifications don't reach the user, for the banner. */
    sealed interface NotificationsState {
        /** The app's own "show_notification" setting is off. */
        data object InAppDisabled : NotificationsState

        /** The system's "messages" channel is off. */
        data object ChannelDisabled : NotificationsState

        /** The system has notifications off for the whole app. */
        data object AppDisabled : NotificationsState
    }
}
