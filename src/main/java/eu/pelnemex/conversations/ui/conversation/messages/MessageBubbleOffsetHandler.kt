/*
 * Stores a press position, shifted into window coordinates, in the shared
 * ConversationFragmentLayout fields and then runs the callback, so whatever the callback triggers
 * can read where the press happened.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import eu.pelnemex.conversations.ui.widget.ConversationFragmentLayout

internal class MessageBubbleOffsetHandler(
    private val classId: Int,
    private val state: MutableState<Offset>,
    private val function: () -> Unit,
) : (Offset) -> Unit {
    // Records the pressed position in window coordinates before running the callback.
    override fun invoke(offset: Offset): Unit =
        when (classId) {
            0 -> {
                // state is read at each press, so a press at (10, 20) with a stored offset of
                // (100, 300) records X as 110 and Y as 320.
                val windowOffset = state.value
                ConversationFragmentLayout.lastKnownPositionX = offset.x + windowOffset.x
                ConversationFragmentLayout.lastKnownPositionY = offset.y + windowOffset.y
                function()
            }
            else -> {
                val windowOffset = state.value
                ConversationFragmentLayout.lastKnownPositionX = offset.x + windowOffset.x
                ConversationFragmentLayout.lastKnownPositionY = offset.y + windowOffset.y
                function()
            }
        }
}
