package eu.pelnemex.conversations.ui.conversations.data

import android.app.NotificationManager
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.conversations.ConversationsListUiState
import eu.pelnemex.conversations.ui.conversations.MarkedConversation

/** The chat list over the bound XmppConnectionService; without a service the lists are empty. */
class OlympusConversationsListRepository(
    xmppServiceProvider: () -> XmppConnectionService?,
    notificationManagerProvider: () -> NotificationManager?,
) : ConversationsListRepository {
    val serviceProvider = xmppServiceProvider
    val notificationManagerProvider = notificationManagerProvider

    /** state with the lists reloaded: open conversations, newest message first, split by kind. */
    fun load(state: ConversationsListUiState): ConversationsListUiState {
        val service = serviceProvider()
        val open = service?.conversations.orEmpty()
            .filter { it.status != Conversation.STATUS_ARCHIVED }
            .sortedByDescending { it.latestMessage?.timeSent ?: 0L }
            .map { MarkedConversation(it, it.unreadCount()) }
        val (emails, chats) = open.partition { it.conversation.isEmailConversation }
        return state.copy(
            singleChats = chats.filter { it.conversation.mode == Conversation.MODE_SINGLE },
            groupChats = chats.filter { it.conversation.mode == Conversation.MODE_MULTI },
            emails = emails,
            accountBanner = service?.accounts?.firstOrNull()?.status?.takeIf { it != Account.State.ONLINE },
            notificationsBanner = notificationsState(service),
            now = System.currentTimeMillis(),
            revision = state.revision + 1,
        )
    }

    private fun notificationsState(service: XmppConnectionService?): ConversationsListRepository.NotificationsState? {
        val manager = notificationManagerProvider()
        return when {
            service != null && !service.preferences.getBoolean("show_notification", true) ->
                ConversationsListRepository.NotificationsState.InAppDisabled
            manager != null && !manager.areNotificationsEnabled() -> ConversationsListRepository.NotificationsState.AppDisabled
            manager?.getNotificationChannel("messages")?.importance == NotificationManager.IMPORTANCE_NONE ->
                ConversationsListRepository.NotificationsState.ChannelDisabled
            else -> null
        }
    }

    override fun archive(conversation: Conversation) {
        serviceProvider()?.archiveConversation(conversation)
    }

    override fun unmuteConversation(conversation: Conversation) {
        conversation.setMutedTill(0)
        serviceProvider()?.updateConversation(conversation)
    }
}
