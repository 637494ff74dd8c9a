/*
 * Compose building blocks for an email compose screen: a recipient input field, chips for the
 * chosen recipients, a contact list filtered by the typed text, a contact row, a primary button,
 * and a dialog for invalid addresses. Recipients live in a RecipientState the caller passes in.
 * Chips remove entries by index, and the invalid-address dialog reads the state's emails, with
 * looksLikeValidEmail deciding which addresses count as valid. The contact list filters on a
 * separate copy of the query that a LaunchedEffect writes, not on the query itself.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.EmailPrefillKt.looksLikeValidEmail
import nu.bi.moya.R

/** The field a recipient is typed into; marked as an error while the typed text was refused. */
@Composable
fun RecipientTextField(
    value: String,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit,
    onDone: () -> Unit,
    existingContactHandled: Boolean,
) {
    // The clear icon appears only while there is text. The error look and its message depend on
    // existingContactHandled alone, not on the text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text(stringResource(R.string.email_recipient_hint)) },
        trailingIcon = {
            if (value.isNotEmpty()) {
                IconButton(onClick = onClear) { Icon(Icons.Default.Close, stringResource(R.string.clear_all)) }
            }
        },
        isError = existingContactHandled,
        supportingText = if (existingContactHandled) {
            { Text(stringResource(R.string.email_recipient_rejected)) }
        } else {
            null
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
    )
}

/** One chip a recipient, by name; tapping a chip removes that recipient. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecipientChips(recipients: RecipientState) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The index passed to removeAt is the chip's position in names, captured when the chip is
        // composed.
        recipients.names.forEachIndexed { index, name ->
            InputChip(
                selected = false,
                onClick = RemoveRecipientAction(index) { recipients.removeAt(it) },
                label = { Text(name) },
                trailingIcon = { Icon(Icons.Default.Close, stringResource(R.string.remove)) },
            )
        }
    }
}

/** The contacts whose name or address holds the typed text (applied after a short pause in typing). */
@Composable
fun FilteredContactList(
    query: String,
    contacts: List<EmailContact>,
    recipients: RecipientState,
    onClearInput: () -> Unit,
    modifier: Modifier,
) {
    // remember keeps this copy across recompositions; it starts at the first query and afterwards
    // changes only when the effect writes it.
    val debouncedInput = remember { mutableStateOf(query) }
    // The effect is keyed on query and on the closure instance. When a key changes, Compose
    // cancels the running effect and starts it again.
    LaunchedEffect(query, ComposeEmailComponentsFilteredContactListClosure1x1(query, debouncedInput))
    val text = debouncedInput.value.trim()
    // Case-insensitive substring match on the address or the name, and a null name never matches.
    // Text that is only whitespace trims to nothing and so matches every contact.
    val filtered = contacts.filter {
        it.email.contains(text, true) || it.displayName?.contains(text, true) == true
    }
    val row = ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x4(filtered, recipients, onClearInput)
    LazyColumn(modifier) {
        // The second argument is the row key, taken from each contact's email, so addresses in
        // filtered need to be distinct.
        items(
            filtered.size,
            ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x2({ it.email }, filtered),
            ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x3(filtered),
        ) { row(this, it) }
    }
}

/** A device contact's address; checked when it is a recipient, its address in red when it is no valid one. */
@Composable
fun ContactRow(contact: EmailContact, selected: Boolean, onClick: () -> Unit, valid: Boolean) {
    // Uses the address as the headline when there is no display name.
    ListItem(
        headlineContent = { Text(contact.displayName ?: contact.email) },
        supportingContent = {
            Text(contact.email, color = if (valid) Color.Unspecified else MaterialTheme.colorScheme.error)
        },
        trailingContent = { if (selected) Icon(Icons.Default.Check, null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Passes every argument straight to Button and adds no styling of its own.
 */
@Composable
fun ThemedPrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled, content = content)
}

/** Lists the recipients that are no valid addresses: send to the others, or go back to change them. */
@Composable
fun InvalidRecipientsDialog(
    subject: String,
    recipients: RecipientState,
    onDismiss: () -> Unit,
    onSendAnyway: (String) -> Unit,
    onEdit: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.email_invalid_recipients)) },
        text = { Text(recipients.emails.filterNot { looksLikeValidEmail(it) }.joinToString("\n")) },
        confirmButton = {
            TextButton(
                onClick = { onDismiss(); onSendAnyway(subject) },
                enabled = recipients.emails.any { looksLikeValidEmail(it) },
            ) { Text(stringResource(R.string.email_send_anyway)) }
        },
        dismissButton = {
            TextButton(onClick = { onDismiss(); onEdit() }) { Text(stringResource(R.string.email_change_recipients)) }
        },
    )
}
