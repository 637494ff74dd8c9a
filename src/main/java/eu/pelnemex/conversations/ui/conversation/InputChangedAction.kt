package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.xmpp.chatstate.ChatState

import kotlinx.coroutines.delay

/** Handles input text change: delayed send of the paused chat state. */
class InputChangedAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
) {
    suspend fun run() {
        // Suspends 4000 ms before sending PAUSED; if this coroutine is cancelled during the wait,
        // nothing is sent.
        delay(4000)
        model.repository.sendChatState(conversation, ChatState.PAUSED)
    }
}
