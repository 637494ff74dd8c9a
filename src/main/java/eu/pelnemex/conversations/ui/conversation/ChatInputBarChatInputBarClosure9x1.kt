package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.placeCursorAtEnd
import kotlinx.coroutines.CoroutineScope

// Replaces the field content with the given text and moves the cursor to the end.
internal class ChatInputBarChatInputBarClosure9x1(
    private val text: String,
    private val textFieldState: TextFieldState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val originalText = textFieldState.text.toString()
        // Equal text is left alone, keeping the user's cursor and selection.
        if (text != originalText) {
            textFieldState.edit {
                // Replacing the whole range 0..length also works on an empty field.
                replace(0, length, text)
                placeCursorAtEnd()
            }
        }
    }
}
