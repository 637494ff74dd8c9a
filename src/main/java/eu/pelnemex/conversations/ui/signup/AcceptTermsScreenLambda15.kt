package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class AcceptTermsScreenLambda15(val initial: Int, val classId: Int) :
    () -> ParcelableSnapshotMutableIntState {
    override fun invoke(): ParcelableSnapshotMutableIntState {
        // All branches build the same state from initial, so classId does not change the result.
        return when (classId) {
            0 -> ParcelableSnapshotMutableIntState(initial)
            1 -> ParcelableSnapshotMutableIntState(initial)
            else -> ParcelableSnapshotMutableIntState(initial)
        }
    }
}
