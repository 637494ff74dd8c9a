package eu.pelnemex.conversations.ui.conversations

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.data.ConversationsListRepository

/** A listed conversation with its count of unread messages. */
data class MarkedConversation(val conversation: Conversation, val unreadCount: Int)

/** What the chat list shows; each list is newest first. */
data class ConversationsListUiState(
    val selectedTab: ConversationsTab = ConversationsTab.SINGLE_CHATS,
    val singleChats: List<MarkedConversation> = emptyList(),
    val groupChats: List<MarkedConversation> = emptyList(),
    val emails: List<MarkedConversation> = emptyList(),
    val accountBanner: Account.State? = null,
    val notificationsBanner: ConversationsListRepository.NotificationsState? = null,
    val now: Long = 0L,
    val revision: Long = 0L,
) {
    val unreadInSingleChatsTab: Boolean get() = singleChats.any { it.unreadCount > 0 }
    val unreadInGroupChatsTab: Boolean get() = groupChats.any { it.unreadCount > 0 }
    val unreadInEmailTab: Boolean get() = emails.any { it.unreadCount > 0 }
}

/** The dialog asking how long to mute a conversation. */
sealed interface MuteDurationDialogState {
    data object Hidden : MuteDurationDialogState

    data class Visible(val conversation: Conversation) : MuteDurationDialogState
}

/** The dialog confirming that a group the user owns is destroyed. */
sealed interface DestroyDialogState {
    data object Hidden : DestroyDialogState

    data class Visible(val conversation: Conversation) : DestroyDialogState
}
