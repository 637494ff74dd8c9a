/*
 * One function type with three behaviours chosen by classId. The four-argument constructor takes 0
 * or 1 for text field edits, and the three-state constructor fixes it at 2 for the picker. An edit
 * writes the cleaned TextFieldValue into targetState and calls the callback only when the digits
 * differ from the previous text.
 */
package eu.pelnemex.conversations.ui.signup

import android.content.Context
import android.widget.NumberPicker
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

// Shared body of three lambdas: ids 0 and 1 reduce an edited text field to its digits
// (0 also keeps at most three of them), any other id builds a number picker.
class PhoneNumberScreenLambda2 : (Any?) -> Any? {
    /**
     * Only 0 and 1 select an edit branch; every other value reaches the picker branch.
     */
    private val classId: Int
    /**
     * For edits it receives the cleaned field; for the picker it is cast to a state holding a
     * three-Int callback and handed to the listener.
     */
    private val targetState: MutableState<*>
    private val firstCapture: Any?
    private val secondCapture: Any?

    constructor(state: MutableState<*>, firstState: MutableState<*>, secondState: MutableState<*>) {
        // This constructor always sets id 2, so invoke must then be given a Context.
        this.classId = 2
        this.targetState = state
        this.firstCapture = firstState
        this.secondCapture = secondState
    }

    /**
     * Callers pass 0 or 1; any other id would make invoke cast a TextFieldValue to Context.
     */
    constructor(previousText: String, onChange: (String) -> Unit, state: MutableState<*>, classId: Int) {
        this.classId = classId
        this.firstCapture = previousText
        this.secondCapture = onChange
        this.targetState = state
    }

    override fun invoke(input: Any?): Any? =
        when (classId) {
            0 -> {
                val value = input as TextFieldValue
                // Example: typing "+4 4-12" gives the digits "4412", and take(3) keeps "441".
                applyDigits(value, digitsOf(value.annotatedString.text).take(3))
            }
            1 -> {
                val value = input as TextFieldValue
                applyDigits(value, digitsOf(value.annotatedString.text))
            }
            else -> createPicker(input as Context)
        }

    private fun digitsOf(input: String): String {
        val sb = StringBuilder()
        for (ch in input) {
            if (ch.isDigit()) sb.append(ch)
        }
        return sb.toString()
    }

    @Suppress("UNCHECKED_CAST")
    private fun applyDigits(value: TextFieldValue, allowed: String) {
        val newSelection = value.selection.let { sel ->
            val start = sel.start.coerceIn(0, allowed.length)
            val end = sel.end.coerceIn(0, allowed.length)
            TextRange(start, end)
        }
        (targetState as MutableState<TextFieldValue>).value = TextFieldValue(text = allowed, selection = newSelection)
        // Skips the callback when filtering left the digits as they were, e.g. only the cursor
        // moved or a non-digit was typed.
        if (allowed != firstCapture) {
            (secondCapture as (String) -> Unit).invoke(allowed)
        }
    }

    private fun createPicker(context: Context): NumberPicker {
        val picker = NumberPicker(context)
        picker.minValue = 1
        picker.maxValue = 31
        picker.wrapSelectorWheel = false
        picker.descendantFocusability = 131072
        // The listener is built with id 1 and receives the picker callback state plus both
        // captured states.
        picker.setOnValueChangedListener(
            AcceptTermsScreenLambda32(1, targetState as MutableState<(Int, Int, Int) -> Unit>, firstCapture as MutableState<*>, secondCapture as MutableState<*>)
        )
        return picker
    }
}
