/*
 * Writes a three-part date into yearState, monthState and dayState in one call, so any (Int, Int,
 * Int) callback slot can update all three together.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableIntState

class AcceptTermsScreenLambda24(
    val yearState: MutableIntState,
    val monthState: MutableIntState,
    val dayState: MutableIntState,
) : (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, day: Int) {
        yearState.intValue = year
        monthState.intValue = month
        dayState.intValue = day
    }
}
