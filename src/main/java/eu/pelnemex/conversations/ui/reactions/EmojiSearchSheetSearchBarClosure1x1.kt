/*
 * Suspend block taking a CoroutineScope that only requests focus through the captured
 * focusRequester, ignoring the scope.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class EmojiSearchSheetSearchBarClosure1x1(
    val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
