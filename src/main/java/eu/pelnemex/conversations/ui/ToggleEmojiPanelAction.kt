/*
 * Toggles the emoji panel in the bound view model's UI state with a compare-and-set retry loop. If
 * the panel is closed and search is open, both end up closed. If both are closed, the panel opens.
 * The search panel ends up closed in every case.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleEmojiPanelAction(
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
        // Closes both emoji panels if either is open, otherwise opens the emoji panel.
        while (true) {
            val state = uiState.value
            if (uiState.compareAndSet(
                    state,
                    state.copy(
                        showEmojiPanel = !(state.showEmojiPanel || state.showEmojiSearchPanel),
                        showEmojiSearchPanel = false,
                    ),
                )
            ) {
                break
            }
        }
        return Unit
    }
}
