/*
 * Stores every argument of a MessageBubble call so that the same call can be replayed later with a
 * Composer supplied at run time. The stored values go back to MessageBubble in their original
 * order, and only the change masks are adjusted on the way.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Message

internal class MessageBubbleCall(
    private val message: Message,
    private val id: Long,
    private val selected: Boolean,
    private val highlighted: Boolean,
    private val expanded: Boolean,
    private val onMessageClick: (Message) -> Unit,
    private val onLongPress: () -> Unit,
    private val onRetry: () -> Unit,
    private val modifier: Modifier,
    private val timestamp: Long?,
    private val isEdited: Boolean,
    private val onReply: () -> Unit,
    private val onAction: (Message) -> Unit,
    private val footer: @Composable () -> Unit,
    private val content: @Composable (RowScope.() -> Unit),
    private val changed: Int,
    private val changed1: Int,
    private val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // Bit 0x1 is ORed into the first change mask before both masks pass through
        // updateChangedFlags, and defaultFlags is passed unchanged; for example, a changed of 0x10
        // reaches MessageBubble as updateChangedFlags(0x11).
        MessageBubble(
            message,
            id,
            selected,
            highlighted,
            expanded,
            onMessageClick,
            onLongPress,
            onRetry,
            modifier,
            timestamp,
            isEdited,
            onReply,
            onAction,
            footer,
            content,
            composer,
            updateChangedFlags(changed or 0x00000001),
            updateChangedFlags(changed1),
            defaultFlags,
        )
    }
}
