package eu.pelnemex.conversations.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/**
 * Dismissing by the back gesture, an outside tap or Cancel all call onDismissRequest, while only
 * the confirm button reports the checkbox choice.
 */
@Composable
fun BlockContactAlertDialog(
        title: String,
        message: AnnotatedString,
        showBlockFromContactList: Boolean,
        confirmButtonLabel: Int,
        onBlockContactConfirm: (blockFromContactList: Boolean) -> Unit,
        onDismissRequest: () -> Unit,
) {
    // The checkbox always starts unticked each time the dialog enters composition, and remember
    // keeps its state across recompositions only. When showBlockFromContactList is false the value
    // stays false, so the confirm callback receives false.
    var blockFromContactList by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick =
                {
                    onBlockContactConfirm(blockFromContactList)
                }
            ) {
                // confirmButtonLabel must be a string resource id, because stringResource resolves
                // it.
                Text(text = stringResource(confirmButtonLabel))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.cancel)) }
        },
        title = { Text(text = title) },
        text = {
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(
                    text = message,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // Hiding the row does not reset blockFromContactList, so a value ticked earlier
                // would still be passed on confirm if this flag changed while the dialog was
                // shown.
                if (showBlockFromContactList) {
                    // The whole row toggles the same state as the checkbox, so tapping the label
                    // text also flips the choice.
                    Row(
                        modifier =
                            Modifier.clickable(
                                    onClick = {
                                        blockFromContactList = !blockFromContactList
                                    }
                                )
                                .fillMaxWidth()
                                .padding(vertical = 12.dp, horizontal = 12.dp),
                    ) {
                        Checkbox(
                            checked = blockFromContactList,
                            onCheckedChange = { blockFromContactList = it },
                        )
                        Text(
                            text = stringResource(id = R.string.block_from_contact_list),
                            modifier = Modifier.padding(start = 12.dp).weight(1f)
                        )
                    }
                }
            }
        },
    )
}
