/*
 * Packs three one-argument callbacks into one class and chooses between them by classId at each
 * call. f0 carries the captured value and p1 the call argument. Both are cast to the types the
 * chosen branch expects.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

// classId picks the callback: 0 forwards a list to the current handler, 1 reacts to focus, else sets the description
class ChatInputBarLambda5(private val f0: Any?, private val classId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // If f0 or p1 has a different type than the branch expects, the cast throws
        // ClassCastException.
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val currentlyPresentedActionState = f0 as MutableState<(List<*>) -> Unit>
                val uris = p1 as List<*>
                currentlyPresentedActionState.value(uris)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val currentOnTextFieldFocus = f0 as () -> Unit
                val otherState = p1 as FocusState
                // Only gaining focus triggers the callback, and losing focus does nothing.
                if (otherState.isFocused) {
                    currentOnTextFieldFocus()
                }
            }
            else -> {
                // Any classId other than 0 or 1 lands here, so f0 must then be a String.
                val contentDescription = f0 as String
                val d = p1 as SemanticsPropertyReceiver
                d.contentDescription = contentDescription
            }
        }
    }
}
