package eu.pelnemex.conversations.ui.profile.backup

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope

/** Focuses the password field and shows the soft keyboard when the restore dialog appears. */
internal fun RestoreBackupFocusEffect(
    passwordFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
): suspend CoroutineScope.() -> Unit = {
    passwordFocusRequester.requestFocus()
    keyboardController?.show()
}
