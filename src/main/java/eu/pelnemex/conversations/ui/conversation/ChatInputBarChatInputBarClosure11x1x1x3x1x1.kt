/*
 * Runs a suspend block that watches the field's interaction source and calls the given callback on
 * every press, for as long as the coroutine runs.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.CoroutineScope

internal class ChatInputBarChatInputBarClosure11x1x1x3x1x1(
    private val fieldInteractionSource: MutableInteractionSource,
    private val onTextFieldFocused: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // The interactions flow does not complete on its own, so this collect only ends when its
        // coroutine is cancelled.
        fieldInteractionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Press) {
                // Only the start of a press counts, so one tap gives one call.
                onTextFieldFocused()
            }
        }
    }
}
