/*
 * Sets ageState to AGE_18_OR_OLDER when classId is 0 and to UNDER_18 for every other id, so one
 * class covers both choices.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState

class AcceptTermsScreenLambda13(
    val ageState: MutableState<AgeSelection>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> ageState.value = AgeSelection.AGE_18_OR_OLDER
            else -> ageState.value = AgeSelection.UNDER_18
        }
    }
}
