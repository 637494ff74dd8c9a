package eu.pelnemex.conversations.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nu.bi.moya.R

/**
 * Asks to confirm an action: the confirm button runs onConfirm, the dismiss button (its label
 * "Cancel" unless given) and an outside tap run onDismiss. No title when title is null.
 */
@Composable
fun ConfirmAlertDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    title: String?,
    text: String,
    confirmLabel: String,
    dismissLabel: String? = null,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel ?: stringResource(R.string.cancel)) } },
        title = title?.let { { Text(it) } },
        text = { Text(text) },
    )
}
