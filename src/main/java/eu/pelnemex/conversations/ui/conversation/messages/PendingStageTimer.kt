package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Moves a pending message to Queued 5 s after it was sent and to Stuck after 60 s.
suspend fun runPendingStage(timeSent: Long, stage: MutableState<PendingStage?>) {
    // Deadlines are absolute, so a restart after 5 s skips Queued and only waits toward Stuck.
    val t5 = (timeSent + 5000L) - System.currentTimeMillis()
    if (t5 > 0) {
        delay(t5)
        stage.value = PendingStage.Queued
    }
    // Measured from timeSent again, not from the first delay's end; if already past 60 s, Stuck is
    // set at once.
    val t60 = (timeSent + 60000L) - System.currentTimeMillis()
    if (t60 > 0) delay(t60)
    stage.value = PendingStage.Stuck
}
