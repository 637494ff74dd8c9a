/*
 * Passes a NumberPicker change to the callback held in yearState. classId decides which of the
 * callback's three positions gets newVal, and monthState and dayState fill the other two.
 */
package eu.pelnemex.conversations.ui.signup

import android.widget.NumberPicker
import androidx.compose.runtime.State

class AcceptTermsScreenLambda32(
    val classId: Int,
    val yearState: State<(Int, Int, Int)->Unit>,
    val monthState: State<Any?>,
    val dayState: State<Any?>,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        // Example: with monthState 2000, dayState 15 and newVal 4, id 0 calls (2000, 4, 15), id 1
        // calls (2000, 15, 4), and any other id calls (4, 2000, 15).
        when (classId) {
            0 -> {
                // The callback is read from yearState on every change, so a newer lambda there
                // takes effect; both other states must hold Numbers.
                yearState.value.invoke((monthState.value as Number).toInt(), newVal, (dayState.value as Number).toInt())
            }
            1 -> {
                yearState.value.invoke((monthState.value as Number).toInt(), (dayState.value as Number).toInt(), newVal)
            }
            else -> {
                yearState.value.invoke(newVal, (monthState.value as Number).toInt(), (dayState.value as Number).toInt())
            }
        }
    }
}
