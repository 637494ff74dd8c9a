/*
 * Focuses the first empty slot among the first six, or slot 0 if all are filled. Example: slots
 * "3", "", "" focus index 1. Both collections need six entries.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class VerifyScreenPinInputClosure2x1(
    private val focusRequesters: List<FocusRequester>,
    private val slots: Array<MutableState<String>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var i = (0..<6).firstOrNull { i -> slots[i].value.length == 0 } ?: 0
        focusRequesters[i].requestFocus()
    }
}
