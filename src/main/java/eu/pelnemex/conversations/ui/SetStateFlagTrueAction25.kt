/*
 * Switches from the emoji panel to the emoji search panel in the bound view model's UI state. The
 * loop retries compareAndSet until no other update lands between reading and writing the state.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetStateFlagTrueAction25(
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
            if (uiState.compareAndSet(state, state.copy(showEmojiPanel = false, showEmojiSearchPanel = true))) {
                break
            }
        }
        return Unit
    }
}
