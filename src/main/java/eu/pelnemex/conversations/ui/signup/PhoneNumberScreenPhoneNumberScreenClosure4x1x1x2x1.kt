/*
 * Key handler for the number field that consumes only a backspace key-down, and only while the
 * number is empty and a country code remains.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Backspace on an empty number field deletes the last country code digit and moves focus there.
internal class PhoneNumberScreenPhoneNumberScreenClosure4x1x1x2x1(
    private val phoneNumber: String,
    private val countryCode: String,
    private val onCountryCodeChange: (String) -> Unit,
    private val codeFocus: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up events and other keys return false, so they are not consumed.
        val isBackspacePress = event.type == KeyEventType.KeyDown && event.key == Key.Backspace
        if (!isBackspacePress) {
            return false
        }
        if (phoneNumber.isEmpty() && countryCode.isNotEmpty()) {
            // Example: an empty number with code "44" sends "4" to the callback.
            val updated = countryCode.dropLast(1)
            onCountryCodeChange(updated)
            codeFocus.requestFocus()
            return true
        }
        // A non-empty number or an empty code leaves the backspace unconsumed for the field
        // itself.
        return false
    }
}
