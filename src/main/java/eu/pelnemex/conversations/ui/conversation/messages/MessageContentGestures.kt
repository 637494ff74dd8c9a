/*
 * Adds two pointer modifiers for message content. The first records the window position of each
 * touch down into static fields of ConversationFragmentLayout, and still passes clicks and long
 * clicks on to combinedClickable. The second uses targetAt to find a string target at the touch
 * point. It calls onTap with that target only when the finger lifts before the long press timeout.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import eu.pelnemex.conversations.ui.widget.ConversationFragmentLayout

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.messageContentClickable(onClick: () -> Unit, onLongClick: () -> Unit): Modifier = composed {
    // Holds the element's top-left corner in the window, refreshed each time it is placed; local
    // touch positions are added to it.
    val offset = remember { mutableStateOf(Offset.Zero) }
    onGloballyPositioned { offset.value = it.boundsInWindow().topLeft }
        .pointerInput(Unit) {
            awaitEachGesture {
                // Store the window position of every touch down
                val event = awaitFirstDown()
                // For example, a down at (10, 5) in an element placed at (100, 200) stores (110,
                // 205).
                ConversationFragmentLayout.lastKnownPositionX = event.position.x + offset.value.x
                ConversationFragmentLayout.lastKnownPositionY = event.position.y + offset.value.y
            }
        }
        .combinedClickable(onClick = onClick, onLongClick = onLongClick)
}

fun Modifier.messageLinkTapGestures(targetAt: (Offset) -> String?, onTap: (String) -> Unit): Modifier = composed {
    // pointerInput(Unit) never restarts, so the latest lambdas are read through the updated state.
    val currentTargetAt by rememberUpdatedState(targetAt)
    val currentOnTap by rememberUpdatedState(onTap)

    pointerInput(Unit) {
        awaitEachGesture {
            val down = awaitFirstDown()
            val target = currentTargetAt(down.position) ?: return@awaitEachGesture
            // Only a release before the long press timeout counts as a tap
            val up = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                waitForUpOrCancellation(PointerEventPass.Main)
            }
            // A null result means the timeout passed or the gesture was cancelled, so no tap
            // fires.
            if (up != null) {
                up.consume()
                currentOnTap(target)
            }
        }
    }
}
