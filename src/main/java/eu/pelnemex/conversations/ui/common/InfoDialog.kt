/*
 * Shows a Material 3 alert dialog with a title, a message and a single Ok button; tapping Ok or
 * dismissing the dialog both call the same onDismiss callback.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun InfoAlertDialog(
    onDismiss: () -> Unit,
    title: String,
    message: String,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Ok") } },
        title = { Text(title) },
        text = { Text(message) }
    )
}
