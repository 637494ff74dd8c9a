/*
 * Switches from the emoji search panel back to the emoji panel in the bound view model's UI state.
 * The loop retries compareAndSet until no other update lands between reading and writing the
 * state.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetStateFlagTrueAction26(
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
            if (uiState.compareAndSet(state, state.copy(showEmojiPanel = true, showEmojiSearchPanel = false))) {
                break
            }
        }
        return Unit
    }
}
