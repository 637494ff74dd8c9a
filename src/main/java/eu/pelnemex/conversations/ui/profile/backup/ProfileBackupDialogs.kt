/*
 * Two Compose alert dialogs for profile backups. One asks for a four-digit PIN before a backup is
 * saved. The other shows a backup's owner and time and asks for its PIN before restoring. Each
 * keeps the typed text and an error message in two rememberSaveable states: editing the field
 * clears the message, and a failed check sets it, which marks the field as an error and shows the
 * text as supporting text. The restore dialog checks the PIN by calling
 * LegacyAxolotlService.performCrossTransferRestore in its confirm handler and passes what that
 * returns to onCrossTransferRestore.
 */
package eu.pelnemex.conversations.ui.profile.backup

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.BackupFile
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import kotlinx.coroutines.delay
import nu.bi.moya.R

@Composable
fun CreateBackupDialog(
        onDismiss: () -> Unit,
        onSubmit: (String) -> Unit,
    ) {

    // pinEntry1 holds the typed text and stays null until the first edit. pinEntry2 holds the
    // error message, not a second PIN, and null means no error.
    val pinEntry1 = rememberSaveable { mutableStateOf<String?>(null) }
    val pinEntry2 = rememberSaveable { mutableStateOf<String?>(null) }
    // Resolved during composition because stringResource cannot be called from the onClick lambda
    // below.
    val pinMustMatchMessage = stringResource(R.string.please_enter_4_digit_pin)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.activity_title_save_backup)) },
        text = {
            Column {
                // Any edit also clears the error, so the message stays only until the user types
                // again.
                OutlinedTextField(
                    value = pinEntry1.value ?: "",
                    onValueChange = { pinEntry1.value = it
                                    pinEntry2.value = null
                    },
                    singleLine = true,
                    label = { Text("PIN") },
                    placeholder = { Text("Enter 4-digit PIN") },
                    supportingText = pinEntry2.value?.let { { Text(it)}},
                    isError = pinEntry2.value != null,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done,
                        keyboardType = KeyboardType.Number),
                    keyboardActions = KeyboardActions {  },
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss ) {
                Text(stringResource(R.string.dialog_cancel))
            } },
        confirmButton = {
            TextButton(onClick = {
                val code1 = pinEntry1.value?.take(4)
                if (code1!=null && code1.length == 4 && code1.all {it.isDigit()}) {
                    // Only the first four characters are checked and submitted. For example,
                    // "12345" becomes "1234" and passes, while "12a4" or "123" fail.
                    onSubmit(code1)
                } else {
                    // Setting the message both shows it under the field and switches isError on.
                    pinEntry2.value = pinMustMatchMessage
                }
            }) { Text(stringResource(R.string.dialog_ok)) } },
    )
}

@Composable
fun RestoreBackupDialog(
    file: BackupFile,
    onDismiss: () -> Unit,
    onRestore: () -> Unit,
    onCrossTransferRestore: (BackupFile,String)->Unit,
) {

    // This dialog starts with an empty string instead of null, so the confirm handler needs no
    // null check.
    val pinEntry1 = rememberSaveable { mutableStateOf("") }
    val pinEntry2 = rememberSaveable { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val header = file.header
    val errorString = stringResource(R.string.incorrect_pin)
    val accountString = PhoneNumberFormatter.format(header.phoneNumber)
    // header.timestamp is read as epoch milliseconds and shown with date, year and time in the
    // device locale.
    val timeString = DateUtils.formatDateTime(context,
        header.timestamp,
        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
    val backupInfo = stringResource(R.string.backup_file_info_for_x_at_y, accountString, timeString)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.restore_backup)) },
        text = {
            val focusRequester = remember { FocusRequester() }
            val softwareKeyboardController = LocalSoftwareKeyboardController.current
            LaunchedEffect(Unit) {
                // Suspends once before requesting focus, so the request runs after the composition
                // that attaches focusRequester to the field. A FocusRequester that is not yet
                // attached throws when asked for focus.
                delay(0)
                focusRequester.requestFocus()
                // The controller can be null, for example when no software keyboard is present, so
                // the call is skipped then.
                softwareKeyboardController?.show()
            }
            Column {
                Text(backupInfo, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.restore_override_warning),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = pinEntry1.value,
                    onValueChange = { pinEntry1.value = it
                        pinEntry2.value = null
                    },
                    singleLine = true,
                    label = { Text("PIN") },
                    supportingText = pinEntry2.value?.let { { Text(it)}},
                    isError = pinEntry2.value != null,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester))
            }
        },
        dismissButton = { TextButton(onClick = {
            onDismiss()
            onRestore()
        }) {
            // This button runs onDismiss and then onRestore, so the caller receives both
            // callbacks, in that order.
            Text(stringResource(R.string.dialog_cancel))
        } },
        confirmButton = { TextButton(
            onClick = {
                val code1 = pinEntry1.value.take(4)
                if (code1.length==4 && code1.all { it.isDigit() }) {
                    // Runs inside the click handler itself, and its result decides the outcome:
                    // null means the PIN or file was rejected.
                    val crossTransferResponse = LegacyAxolotlService.performCrossTransferRestore(
                        context, file, code1
                    )
                    if (crossTransferResponse != null) {
                        // The callback gets the BackupFile and PIN from the response, not the file
                        // and code this dialog was given.
                        onCrossTransferRestore(crossTransferResponse.data, crossTransferResponse.pin)
                    } else {
                        // The field is emptied so the user retypes the whole PIN, and the error
                        // stays until the next edit.
                        pinEntry1.value = ""
                        pinEntry2.value = errorString
                    }
                } else {
                    // Malformed input, such as fewer than four digits, shows the same
                    // incorrect-PIN message as a rejected PIN.
                    pinEntry1.value = ""
                    pinEntry2.value = errorString
                }

            }) { Text(stringResource(R.string.sync_with_other_device)) } },
    )
}
