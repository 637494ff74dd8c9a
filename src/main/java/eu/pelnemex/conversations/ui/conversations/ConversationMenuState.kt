package eu.pelnemex.conversations.ui.conversations

import eu.pelnemex.conversations.entities.Conversation

/**
 * State for the conversation menu: either nothing to show, or a specific
 * conversation to act on.
 */
sealed interface ConversationMenuState {
    /**
     * No conversation is selected, so no menu is shown.
     */
    data object Hidden : ConversationMenuState
    /**
     * The menu acts only on this conversation.
     */
    data class Visible(val conversation: Conversation) : ConversationMenuState
}
