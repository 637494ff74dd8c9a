package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

// Brings the number field in line with the phone number passed in, cursor at the end.
internal class PhoneNumberScreenPhoneNumberScreenClosure2x1(
    private val phoneNumber: String,
    private val numberField: MutableState<TextFieldValue>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentNumber = numberField.value.annotatedString.text
        // Writing only on a mismatch keeps the user's cursor and selection when the field already
        // matches; an empty phoneNumber clears the field with cursor at 0.
        if (currentNumber != phoneNumber) {
            val end = phoneNumber.length
            // Cursor goes after the last character, e.g. "1234" gives selection (4, 4).
            numberField.value = TextFieldValue(text = phoneNumber, selection = TextRange(end))
        }
    }
}
