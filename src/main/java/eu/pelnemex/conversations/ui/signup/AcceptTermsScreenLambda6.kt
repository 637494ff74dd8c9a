/*
 * Creates an int state seeded from calendar. classId 0 reads field 1, id 1 reads field 2 and any
 * other id reads field 5. These are Calendar's YEAR, MONTH and DAY_OF_MONTH, so the month starts
 * at zero.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import java.util.Calendar

class AcceptTermsScreenLambda6(
    val calendar: Calendar,
    val classId: Int,
) : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        when (classId) {
            0 -> return mutableIntStateOf(calendar.get(1))
            1 -> return mutableIntStateOf(calendar.get(2))
            else -> return mutableIntStateOf(calendar.get(5))
        }
    }
}
