/*
 * Handles a picked string by writing it into text and then setting expanded to false, so choosing
 * a value also collapses whatever expanded state is shared with the caller.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.MutableState

class ProfileSubScreensLambda27(@JvmField val text: MutableState<String>, @JvmField val expanded: MutableState<Boolean>, @JvmField val classId: Int) : Function1<String, Unit> {
    override fun invoke(newText: String): Unit {
        // Every classId, including values other than 0 and 1, runs the same two writes in the same
        // order.
        when(classId) {
            0 -> {
                text.value = newText
                expanded.value = false
                return Unit
            }
            1 -> {
                text.value = newText
                expanded.value = false
                return Unit
            }
            else -> {
                text.value = newText
                expanded.value = false
                return Unit
            }
        }
    }
}
