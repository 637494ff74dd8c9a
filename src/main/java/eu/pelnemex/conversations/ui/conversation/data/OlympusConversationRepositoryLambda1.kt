/*
 * Runs one of two send actions on a captured Message, selected by classId, after obtaining the
 * XmppConnectionService; it does nothing if the service is null. Branch 0 sends the message as it
 * is. Any other value resends a run of consecutive messages starting at the given one and restamps
 * each of them. It then re-sorts and unties the conversation's message list and refreshes the UI.
 */
package eu.pelnemex.conversations.ui.conversation.data

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Conversational
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.XmppConnectionService

import io.sentry.cache.CacheStrategyLambda1

import java.util.Collections

class OlympusConversationRepositoryLambda1(
    private val repository: OlympusConversationRepository,
    private val message: Message,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val service = repository.serviceProvider.invoke() as XmppConnectionService?
                if (service != null) {
                    service.sendMessage(message)
                }
                return Unit
            }
            else -> {
                val service = repository.serviceProvider.invoke() as XmppConnectionService?
                if (service != null) {
                    val list = ArrayList<Message>()
                    var message2: Message? = message
                    // Collects a run: each message must have status 3, and the walk stops after
                    // the first message that is not mergeable with its successor; for example,
                    // with A, B, C where A merges with B but B not with C, the list is A, B.
                    while (message2 != null && message2.status == 3) {
                        list.add(message2)
                        val message1 = message2.next()
                        if (!message2.mergeable(message1)) {
                            break
                        }
                        message2 = message1
                    }
                    for (message2 in list) {
                        message2.timeSent = System.currentTimeMillis()
                        service.markMessage(message2, 5, null)
                        service.sendMessage(message2, true, false)
                    }
                    val conversation: Conversational = message.conversation
                    if (conversation is Conversation) {
                        val conversation1 = conversation
                        // Sorting runs under the lock on the messages list and after the timeSent
                        // changes above, and untieMessages runs inside the same lock.
                        synchronized(conversation1.messages) {
                            Collections.sort(conversation1.messages, CacheStrategyLambda1(7))
                            conversation1.untieMessages()
                        }
                    }
                    service.updateConversationUi()
                }
                return Unit
            }
        }
    }
}
