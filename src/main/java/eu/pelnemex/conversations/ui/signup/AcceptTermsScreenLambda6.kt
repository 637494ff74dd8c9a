package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import java.util.Calendar

class AcceptTermsScreenLambda6(
    val calendar: Calendar,
    val classId: Int,
) : () -> ParcelableSnapshotMutableIntState {
    override fun invoke(): ParcelableSnapshotMutableIntState {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from zero, so
        // March gives 2.
        when (classId) {
            0 -> return ParcelableSnapshotMutableIntState(calendar.get(1))
            1 -> return ParcelableSnapshotMutableIntState(calendar.get(2))
            else -> return ParcelableSnapshotMutableIntState(calendar.get(5))
        }
    }
}
