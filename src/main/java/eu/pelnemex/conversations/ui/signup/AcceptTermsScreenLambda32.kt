package eu.pelnemex.conversations.ui.signup

import android.widget.NumberPicker
import androidx.compose.runtime.MutableState

class AcceptTermsScreenLambda32(
    val classId: Int,
    val yearState: MutableState<(Int, Int, Int)->Unit>,
    val monthState: MutableState<Any?>,
    val dayState: MutableState<Any?>,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        // classId chooses which argument slot newVal fills: 0 the second, 1 the third, any other
        // the first. The other slots come from the two states.
        when (classId) {
            0 -> {
                // Both states must hold Numbers, or the cast throws.
                yearState.getValue().invoke((monthState.getValue() as Number).toInt(), newVal, (dayState.getValue() as Number).toInt())
            }
            1 -> {
                yearState.getValue().invoke((monthState.getValue() as Number).toInt(), (dayState.getValue() as Number).toInt(), newVal)
            }
            else -> {
                yearState.getValue().invoke(newVal, (monthState.getValue() as Number).toInt(), (dayState.getValue() as Number).toInt())
            }
        }
    }
}
