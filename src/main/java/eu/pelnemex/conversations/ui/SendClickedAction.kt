/*
 * Calls onSendClicked on the view model bound as receiver, as a no-argument function returning
 * Unit. The receiver must be a ConversationViewModel, or the cast throws.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendClickedAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        (this.receiver as ConversationViewModel).onSendClicked()
        return Unit
    }
}
