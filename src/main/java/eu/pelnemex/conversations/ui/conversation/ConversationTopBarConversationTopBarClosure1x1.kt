/*
 * Suspend block that acts only when search is active: it moves focus to the requester's target,
 * then shows the software keyboard.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal class ConversationTopBarConversationTopBarClosure1x1(
  private val searchActive: Boolean,
  private val focusRequester: FocusRequester,
  private val keyboardController: SoftwareKeyboardController?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    if (searchActive) {
      // Focus is requested before the keyboard is shown, so input goes to the focused field.
      focusRequester.requestFocus()
      keyboardController?.show()
    }
  }
}
