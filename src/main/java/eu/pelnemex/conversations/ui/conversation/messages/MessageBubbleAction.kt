/*
 * Binds a message to a callback that takes a message, giving a no-argument function for UI code
 * that expects a plain () -> Unit.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import eu.pelnemex.conversations.entities.Message

internal class MessageBubbleAction(
    private val function: (Message) -> Unit,
    private val message: Message,
    private val classId: Int,
) : () -> Unit {
    override fun invoke(): Unit =
        when (classId) {
            0 -> function(message)
            else -> function(message)
        }
}
