/*
 * Closes the dialog by setting openState to false. classId decides whether resultState becomes
 * false (id 0) or null (any other id).
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState

class AcceptTermsScreenLambda12(
    val resultState: MutableState<Boolean?>,
    val openState: MutableState<Boolean>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                resultState.value = false
                openState.value = false
            }
            else -> {
                // Null is kept apart from false, so readers of resultState can tell these two
                // closings apart.
                resultState.value = null
                openState.value = false
            }
        }
    }
}
