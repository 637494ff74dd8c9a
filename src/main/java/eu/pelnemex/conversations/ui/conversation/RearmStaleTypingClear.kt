package eu.pelnemex.conversations.ui.conversation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Clears a stale typing indicator if the peer never follows up, once 8 seconds elapse. Launched only
 * while a typing state is shown; cancelled on each [refresh] and re-armed while typing is still shown.
 */
internal suspend fun ConversationViewModel.rearmStaleTypingClear() {
    // Cancellation during this delay skips the clear, which is how a fresh refresh keeps typing
    // visible.
    delay(8_000L)
    _uiState.update { it.copy(typing = null) }
}
