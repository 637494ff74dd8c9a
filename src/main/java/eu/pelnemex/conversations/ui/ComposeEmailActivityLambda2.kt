/*
 * Returns a callback that writes booleanState. classId 0 stores false, 1 and 2 store true, and any
 * other value stores null.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.MutableState

class ComposeEmailActivityLambda2(
    val booleanState: MutableState<Boolean?>,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> booleanState.value = false
            1 -> booleanState.value = true
            2 -> booleanState.value = true
            else -> booleanState.value = null
        }
    }
}
