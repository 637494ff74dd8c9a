/*
 * Holds three behaviours picked by classId. Ids 0 and 1 both copy the number in yearState into a
 * NumberPicker; any other id stores the incoming value into yearState as a String.
 */
package eu.pelnemex.conversations.ui.signup

import android.widget.NumberPicker
import androidx.compose.runtime.MutableState

class AcceptTermsScreenLambda28(
    val yearState: MutableState<Any?>,
    val classId: Int,
) : (Any?) -> Unit {
    override fun invoke(picker: Any?) {
        when (classId) {
            0 -> {
                val numberPicker = picker as NumberPicker
                // The state must hold a Number; a null or non-numeric value throws here.
                numberPicker.value = (yearState.value as Number).toInt()
            }
            1 -> {
                val numberPicker = picker as NumberPicker
                numberPicker.value = (yearState.value as Number).toInt()
            }
            else -> {
                // picker must be a String in this branch, or the cast throws.
                yearState.value = picker as String
            }
        }
    }
}
