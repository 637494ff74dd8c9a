/*
 * Shows a dialog for typing an XMPP address, with one-tap suggestions, and checks the text with
 * Jid.of before handing it on. The typed text and the error flag live inside the dialog and start
 * over whenever a different EnterJidDialogState is passed in. The dialog never closes itself, so
 * the caller must stop showing it after onConfirm or onDismiss.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/** What the enter-address dialog asks: its title and button, the address it starts with and the ones it offers. */
data class EnterJidDialogState(
    val title: String,
    val positiveButton: String,
    val prefilledJid: String,
    val suggestions: List<String>,
)

/** Asks for an address; one that is not a valid address is refused with an error, a valid one goes to onConfirm. */
@Composable
fun EnterJidDialog(state: EnterJidDialogState, onDismiss: () -> Unit, onConfirm: (Jid) -> Unit) {
    /**
     * Keyed on state: since it is a data class, an equal state keeps the typed text, while any
     * changed field resets the text to prefilledJid.
     */
    var text by remember(state) { mutableStateOf(state.prefilledJid) }
    var invalid by remember(state) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(state.title) },
        text = {
            Column {
                // Any edit clears the error, so the error shows only until the user changes the
                // text.
                OutlinedTextField(
                    text,
                    { text = it; invalid = false },
                    isError = invalid,
                    supportingText = { if (invalid) Text(stringResource(R.string.invalid_jid)) },
                )
                // A suggestion equal to the current text is hidden, so a tapped suggestion drops
                // out of the list.
                state.suggestions.filter { it != text }.forEach { Text(it, Modifier.clickable { text = it }.padding(8.dp)) }
            }
        },
        confirmButton = {
            TextButton({
                // Surrounding spaces are trimmed first, so " a@b " is checked as "a@b". A parse
                // that throws yields null instead of an exception, which marks the field invalid.
                val jid = runCatching { Jid.of(text.trim()) }.getOrNull()
                if (jid == null) invalid = true else onConfirm(jid)
            }) { Text(state.positiveButton) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
