/*
 * Creates a new MutableIntState holding initial. All three classId branches do the same thing, so
 * the id does not change the result.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

class AcceptTermsScreenLambda15(val initial: Int, val classId: Int) :
    () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return when (classId) {
            0 -> mutableIntStateOf(initial)
            1 -> mutableIntStateOf(initial)
            else -> mutableIntStateOf(initial)
        }
    }
}
