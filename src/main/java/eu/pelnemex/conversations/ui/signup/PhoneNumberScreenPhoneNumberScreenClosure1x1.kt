package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope

// Brings the code field in line with the country code passed in, cursor at the end.
internal class PhoneNumberScreenPhoneNumberScreenClosure1x1(
    private val countryCode: String,
    private val codeField: MutableState<TextFieldValue>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentCode = codeField.value.annotatedString.text
        // Writing only on a mismatch keeps the user's cursor and selection when the field already
        // matches; an empty countryCode clears the field with cursor at 0.
        if (currentCode != countryCode) {
            val end = countryCode.length
            // Cursor goes after the last character, e.g. code "49" gives selection (2, 2).
            codeField.value = TextFieldValue(text = countryCode, selection = TextRange(end))
        }
    }
}
