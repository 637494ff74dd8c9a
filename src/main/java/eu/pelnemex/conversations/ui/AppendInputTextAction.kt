/*
 * Appends a piece of text to the conversation input in the view model's UI state. It is a
 * one-argument function bound to that view model. The input text, the send button action and the
 * send-enabled flag are written together in one compare-and-set update.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AppendInputTextAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The argument must be a String, or the cast throws.
        val text = p1 as String
        val uiState = (this.receiver as ConversationViewModel)._uiState
        // Example: input "Hi" plus ":)" gives "Hi:)". The sum is taken from the state read before
        // the loop.
        val newText = uiState.value.inputText + text
        while (true) {
            val state = uiState.value
            // The button action depends only on whether a message is being corrected.
            if (uiState.compareAndSet(
                    state,
                    state.copy(
                        inputText = newText,
                        sendButtonAction = ConversationViewModel.resolveSendButtonAction(state.correctingMessage != null),
                        sendEnabled = newText.isNotBlank(),
                    ),
                )
            ) {
                break
            }
        }
        return Unit
    }
}
