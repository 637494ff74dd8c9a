package eu.pelnemex.conversations.ui.conversation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Re-emits the last-seen "X ago" label every 30 seconds while it's showing by bumping
 * [ConversationUiState.lastSeenRevision], so the label refreshes without a full [refresh]. When the
 * label no longer needs ticking, [refresh] cancels this job and [lastSeenTickJob] goes null.
 */
internal suspend fun ConversationViewModel.rearmLastSeenTick() {
    // Runs until cancelled; the only way out is coroutine cancellation, which refreshUi issues.
    while (true) {
        delay(30_000L)
        _uiState.update { it.copy(lastSeenRevision = it.lastSeenRevision + 1) }
    }
}
