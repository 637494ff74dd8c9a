/*
 * Holds no state beyond the wrapped callback and passes each result straight through on the
 * calling thread.
 */
package eu.pelnemex.conversations.ui.conversation.data

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.UiCallback

/**
 * Forwards UiCallback&lt;Message&gt; results to a ConversationRepository.AttachCallback.
 */
class OlympusConversationRepositoryAttachCallbackClosure(
    private val callback: ConversationRepository.AttachCallback
) : UiCallback<Message> {
    override fun success(message: Message) = callback.onSuccess()
    /**
     * The Message is discarded on both paths, so an AttachCallback learns only success or an error
     * code.
     */
    override fun error(errorCode: Int, message: Message?) = callback.onError(errorCode)
}
