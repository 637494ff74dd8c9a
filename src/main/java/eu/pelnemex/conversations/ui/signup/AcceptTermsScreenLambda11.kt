package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class AcceptTermsScreenLambda11(
    val onSelected: (String) -> Unit,
    val yearState: ParcelableSnapshotMutableIntState,
    val monthState: ParcelableSnapshotMutableIntState,
    val dayState: ParcelableSnapshotMutableIntState,
    val openState: MutableState<Boolean>,
    val resultState: MutableState<Boolean?>,
) : (String, Boolean, Int, Int, Int) -> Unit {
    /**
     * The three date parts are stored first, so they hold the picked date whichever branch
     * follows.
     */
    override fun invoke(value: String, useCurrentDate: Boolean, year: Int, month: Int, day: Int) {
        yearState.setIntValue(year)
        monthState.setIntValue(month)
        dayState.setIntValue(day)
        // When useCurrentDate is true the dialog stays open and onSelected is not called.
        if (useCurrentDate) {
            openState.setValue(true)
        } else {
            // The result is reset to false and the dialog closed before onSelected runs.
            resultState.setValue(false)
            openState.setValue(false)
            onSelected(value)
        }
    }
}
