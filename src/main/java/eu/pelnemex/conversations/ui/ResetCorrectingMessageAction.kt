/*
 * Ends the correction of a message. It clears the conversation's correcting message and puts the
 * stored draft back as input text, all in one compare-and-set update of the view model's UI state.
 * The send button goes back to sending a message. The hint comes from the conversation, or is the
 * default when there is none.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.HintText
import eu.pelnemex.conversations.ui.conversation.SendButtonAction
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ResetCorrectingMessageAction(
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
        val conversation = uiState.value.conversation
        // With no conversation, nothing is cleared on it and the input becomes empty.
        conversation?.correctingMessage = null
        // Restores the draft that was stored before the correction started.
        val text = conversation?.getAttribute("next_message") ?: ""
        while (true) {
            val state = uiState.value
            // Send is enabled only for a non-blank draft. For example, a draft of only spaces
            // keeps it off.
            val hasText = text.isNotBlank()
            val hint = if (conversation != null) ConversationViewModel.resolveHint(conversation) else HintText.Default.INSTANCE
            if (uiState.compareAndSet(
                    state,
                    state.copy(
                        inputText = text,
                        correctingMessage = null,
                        sendButtonAction = SendButtonAction.SendMessage,
                        sendEnabled = hasText,
                        hintText = hint,
                    ),
                )
            ) {
                break
            }
        }
        return Unit
    }
}
