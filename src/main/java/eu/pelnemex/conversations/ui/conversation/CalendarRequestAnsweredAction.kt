package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

data class CalendarRequestAnsweredAction(
    private val model: ConversationViewModel,
    private val message: Message,
    private val replyBody: String,
) {
    suspend operator fun invoke() {
        model.repository.respondToCalendarRequest(message, replyBody)
        model.refresh()
    }
}
