/*
 * Handles a picked date. It first saves year, month and day into the three int states, then either
 * reopens the dialog or closes it and passes the value on.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

class AcceptTermsScreenLambda11(
    val onSelected: (String) -> Unit,
    val yearState: MutableIntState,
    val monthState: MutableIntState,
    val dayState: MutableIntState,
    val openState: MutableState<Boolean>,
    val resultState: MutableState<Boolean?>,
) : (String, Boolean, Int, Int, Int) -> Unit {
    override fun invoke(value: String, useCurrentDate: Boolean, year: Int, month: Int, day: Int) {
        yearState.intValue = year
        monthState.intValue = month
        dayState.intValue = day
        // When useCurrentDate is true, only openState is set; resultState keeps its value and
        // onSelected is not called.
        if (useCurrentDate) {
            openState.value = true
        } else {
            resultState.value = false
            openState.value = false
            // onSelected runs last, so it sees the new date states and a closed dialog.
            onSelected(value)
        }
    }
}
