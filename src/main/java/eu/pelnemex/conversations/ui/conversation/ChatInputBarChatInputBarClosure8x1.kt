/*
 * Runs a suspend block that observes the field's text as a snapshot flow and passes each new value
 * to the handler stored in a state. The handler is read at every emission, so a replaced handler
 * takes effect without restarting the collection.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

// Reports edits in the field that differ from the currently known text.
internal class ChatInputBarChatInputBarClosure8x1(
    private val textFieldState: TextFieldState,
    private val currentText: MutableState<String>,
    private val currentOnTextChanged: MutableState<(String) -> Unit>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        snapshotFlow { textFieldState.text.toString() }
            .collect {
                // Text equal to currentText is skipped, so a value written into the field from
                // outside is not reported back. For example, if currentText is "hi" and the field
                // shows "hi", nothing is sent.
                if (it != currentText.value) {
                    currentOnTextChanged.value(it)
                }
            }
    }
}
