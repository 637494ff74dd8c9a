/*
 * When requestFocusOnNumber is true, moves focus to the number field and then reports it through
 * onNumberFieldFocused; when false it does nothing.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class PhoneNumberScreenPhoneNumberScreenClosure3x1(
    private val requestFocusOnNumber: Boolean,
    private val numberFocus: FocusRequester,
    private val onNumberFieldFocused: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (requestFocusOnNumber) {
            numberFocus.requestFocus()
            onNumberFieldFocused()
        }
    }
}
