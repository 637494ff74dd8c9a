/*
 * Pointer-input handler for a message bubble: long presses record their window position from
 * bubbleWindowOffset and then call onLongPress, while plain taps call onRowClick only if
 * selectionActive was true when the handler was built.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class MessageBubbleSelectableTapHandler(
    private val selectionActive: Boolean,
    private val onRowClick: () -> Unit,
    private val bubbleWindowOffset: MutableState<Offset>,
    private val onLongPress: () -> Unit,
) : PointerInputEventHandler {
    /**
     * selectionActive is fixed when the handler is built, so a change to it takes effect only
     * through a new handler instance.
     */
    override suspend fun PointerInputScope.invoke(): Unit =
        detectTapGestures(
            onLongPress = MessageBubbleOffsetHandler(1, bubbleWindowOffset, onLongPress),
            // Taps only select rows while selection mode is active.
            onTap = if (selectionActive) ({ onRowClick() }) else null,
        )
}
