package eu.pelnemex.conversations.ui.conversation

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

// Requests focus and shows the keyboard once a focus token is set and posting is allowed.
internal class ChatInputBarChatInputBarClosure10x1(
    private val inputFocusToken: Long,
    private val canPost: Boolean,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A zero or negative token means no focus request, and a read-only chat never grabs focus
        // even with a token set.
        if (inputFocusToken > 0L && canPost) {
            focusRequester.requestFocus()
            // Null when no software keyboard is available; focus is still requested.
            keyboardController?.show()
        }
    }
}
