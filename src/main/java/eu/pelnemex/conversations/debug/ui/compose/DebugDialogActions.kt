/*
 * Shows one text button labelled with the platform's OK string, whose click handler combines both
 * callbacks.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

/**
 * Dialog button that calls [onConfirm] and then [onCancel] when clicked.
 */
class DebugDialogActions(
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // remember keyed on both lambdas keeps the same combined handler across recompositions and
        // rebuilds it only when either callback instance changes.
        TextButton(onClick = remember(onConfirm, onCancel) { InvokeBothAction(onConfirm, onCancel) }) {
            Text(stringResource(android.R.string.ok))
        }
    }
}
