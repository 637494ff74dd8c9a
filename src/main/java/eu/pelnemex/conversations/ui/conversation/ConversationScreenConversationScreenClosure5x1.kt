/*
 * Suspend block that hides the software keyboard whenever the given UI state has the emoji panel
 * open.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal class ConversationScreenConversationScreenClosure5x1(
  private val uiState: ConversationUiState,
  private val keyboardController: SoftwareKeyboardController?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    if (uiState.showEmojiPanel) {
      // Without a keyboard controller, this does nothing.
      keyboardController?.hide()
    }
  }
}
