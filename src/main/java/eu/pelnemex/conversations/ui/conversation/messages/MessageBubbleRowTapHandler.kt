/*
 * Pointer-input handler for a message row that passes only long presses to detectTapGestures; each
 * one adds the row's stored window offset to the press position, records it through
 * MessageBubbleOffsetHandler and then calls onLongPress.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class MessageBubbleRowTapHandler(
    private val rowWindowOffset: MutableState<Offset>,
    private val onLongPress: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke(): Unit =
        detectTapGestures(
            onLongPress = MessageBubbleOffsetHandler(0, rowWindowOffset, onLongPress),
        )
}
