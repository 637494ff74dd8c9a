/*
 * Forwards a new input string to onInputChanged on the bound view model, as a one-argument
 * function. A receiver other than ConversationViewModel, or an argument other than String, makes a
 * cast throw.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class InputChangedAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        (this.receiver as ConversationViewModel).onInputChanged(result as String)
        return Unit
    }
}
