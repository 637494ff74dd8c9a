package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation

/** Declines the MUC invite of [conversation]. */
internal data class DeclineMucInnerAction(
    private val model: ConversationViewModel,
    private val conversation: Conversation,
) {
    operator fun invoke() = model.repository.declineMucInvite(conversation)
}
