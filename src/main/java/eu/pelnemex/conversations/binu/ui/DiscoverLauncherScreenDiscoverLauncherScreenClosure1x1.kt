/*
 * Suspending callback that gives keyboard focus to the search field and shows the software
 * keyboard, but only while searchActive holds true at the moment it is invoked.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal class DiscoverLauncherScreenDiscoverLauncherScreenClosure1x1(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val searchActive: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    // Focuses the search field and opens the keyboard while search is active.
    override suspend fun invoke(scope: CoroutineScope) {
        if (!searchActive.value) {
            return
        }
        // Focus is requested before the keyboard is shown so that the keyboard opens for the
        // focused field.
        focusRequester.requestFocus()
        // A null controller skips the keyboard step, leaving only the focus request.
        keyboardController?.show()
    }
}
