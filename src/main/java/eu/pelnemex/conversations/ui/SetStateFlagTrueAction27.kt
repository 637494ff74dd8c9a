/*
 * Opens the attachment menu by setting showAttachMenu in the bound view model's UI state, keeping
 * every other field. compareAndSet is retried until it succeeds against the state just read.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetStateFlagTrueAction27(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        val uiState = (this.receiver as ConversationViewModel)._uiState
        while (true) {
            val state = uiState.value
            if (uiState.compareAndSet(state, state.copy(showAttachMenu = true))) {
                break
            }
        }
        return Unit
    }
}
