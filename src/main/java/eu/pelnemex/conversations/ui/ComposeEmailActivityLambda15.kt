/*
 * Returns a callback that clears textState to an empty string and sets flagState to false; both
 * classId branches do the same thing.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.MutableState

class ComposeEmailActivityLambda15(
    val textState: MutableState<String>,
    val flagState: MutableState<Boolean>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                textState.value = ""
                flagState.value = false
            }
            else -> {
                textState.value = ""
                flagState.value = false
            }
        }
    }
}
