package eu.pelnemex.conversations.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Empty input is applied at once, anything else after a 300 ms debounce.
internal class ComposeEmailComponentsFilteredContactListClosure1x1(
    private val inputText: String,
    private val debouncedInput: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Clearing the field must empty the filter at once, without waiting out the debounce.
        if (inputText.isEmpty()) {
            debouncedInput.value = inputText
            return
        }
        // If this coroutine is cancelled during the delay because newer input arrived, the stale
        // text is never applied.
        delay(300L)
        debouncedInput.value = inputText
    }
}
