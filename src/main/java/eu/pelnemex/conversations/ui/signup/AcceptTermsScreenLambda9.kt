/*
 * Acts on the current age choice. It does nothing when no choice is made, calls
 * onAgeSelected(true) for AGE_18_OR_OLDER, and sets underAgeState to true for UNDER_18 without
 * calling onAgeSelected.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState

class AcceptTermsScreenLambda9(
    val onAgeSelected: (Boolean) -> Unit,
    val ageState: MutableState<AgeSelection?>,
    val underAgeState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        when (ageState.value) {
            null -> {}
            AgeSelection.AGE_18_OR_OLDER -> onAgeSelected(true)
            AgeSelection.UNDER_18 -> underAgeState.value = true
        }
    }
}
