/*
 * Returns a callback that sets enteredRecipient. classId 0 and 1 store 1, which selects the
 * recipient step, and any other value stores 2, the subject step.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.MutableIntState

class ComposeEmailActivityLambda5(
    val enteredRecipient: MutableIntState,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> enteredRecipient.intValue =
                1
            1 -> enteredRecipient.intValue =
                1
            else -> enteredRecipient.intValue =
                2
        }
    }
}
