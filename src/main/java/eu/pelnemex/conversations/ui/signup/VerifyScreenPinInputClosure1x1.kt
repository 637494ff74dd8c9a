/*
 * Spreads an incoming PIN string over six slot states, one character each. Positions holding a
 * non-digit, or lying past the end of the string, become empty. The string is then recorded in
 * lastPublished, so a repeat run with the same value changes nothing. Only a full six-digit PIN
 * moves focus to the last box.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class VerifyScreenPinInputClosure1x1(
    private val pin: String,
    private val slots: Array<MutableState<String>>,
    private val focusRequesters: List<FocusRequester>,
    private val lastPublished: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (pin == lastPublished.value) {
            return
        }
        // slots and focusRequesters need at least six entries. Example: "12a4" fills "1", "2", "",
        // "4", "", "".
        for (i in 0..5) {
            val character = if (i >= 0 && i < pin.length) {
                pin[i]
            } else {
                null
            }
            val digit = if (character != null && Character.isDigit(character)) {
                character.toString()
            } else {
                ""
            }
            slots[i].value = digit
        }
        lastPublished.value = pin
        if (pin.length == 6 && pin.all { c -> Character.isDigit(c) }) {
            focusRequesters[5].requestFocus()
        }
    }
}
