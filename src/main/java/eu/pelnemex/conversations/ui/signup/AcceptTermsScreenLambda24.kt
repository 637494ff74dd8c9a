package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class AcceptTermsScreenLambda24(
    val yearState: ParcelableSnapshotMutableIntState,
    val monthState: ParcelableSnapshotMutableIntState,
    val dayState: ParcelableSnapshotMutableIntState,
) : (Int, Int, Int) -> Unit {
    /**
     * Stores the three values as given; nothing is range-checked or normalized here.
     */
    override fun invoke(year: Int, month: Int, day: Int) {
        yearState.setIntValue(year)
        monthState.setIntValue(month)
        dayState.setIntValue(day)
    }
}
