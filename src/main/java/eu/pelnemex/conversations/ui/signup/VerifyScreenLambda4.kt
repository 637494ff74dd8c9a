/*
 * Handles backspace across the PIN row. It scans back from slot count-1 to the last non-empty
 * slot, clears it, republishes the PIN and focuses that slot. If every slot is empty it focuses
 * slot 0, unless count is 0. count must not exceed the sizes of states or focusRequesters.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class VerifyScreenLambda4(
    private val count: Int,
    private val lastPublished: MutableState<String>,
    private val focusRequesters: List<FocusRequester>,
    private val publish: (String) -> Unit,
    private val states: Array<MutableState<String>>,
) : () -> Unit {
    override fun invoke() {
        val count = count
        var i = count - 1
        while (true) {
            if (-1 < i) {
                if (states[i].value.length <= 0) {
                    i--
                    continue
                }
                states[i].value = ""
                publishPin(states, publish, lastPublished)
                // Focus stays on the slot just cleared, so the next backspace finds the previous
                // digit.
                focusRequesters[i].requestFocus()
                break
            }
            if (count != 0) {
                focusRequesters[0].requestFocus()
            }
            break
        }
    }
}
