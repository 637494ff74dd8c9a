package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerArrayResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import nu.bi.moya.R

/** Picks a mute duration from R.array.mute_options_durations (seconds, -1 for always). */
@Composable
fun MuteDurationDialog(state: MuteDurationDialogState, onDismiss: () -> Unit, onConfirm: (Conversation, Int) -> Unit) {
    val visible = state as? MuteDurationDialogState.Visible ?: return
    val durations = integerArrayResource(R.array.mute_options_durations)
    val labels = stringArrayResource(R.array.mute_options_descriptions)
    var chosen by remember { mutableIntStateOf(0) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.disable_notifications_for_this_conversation)) },
        text = {
            Column {
                labels.forEachIndexed { i, label ->
                    Row(Modifier.fillMaxWidth().clickable { chosen = i }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(chosen == i, { chosen = i })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = { TextButton({ onConfirm(visible.conversation, durations[chosen]) }) { Text(stringResource(android.R.string.ok)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

/** Asks for a new group's subject and kind; null state hides it. */
@Composable
fun CreateConferenceDialog(
    state: CreateConferenceDialogState?,
    onDismiss: () -> Unit,
    onCreateConference: (String, String, Boolean, Boolean) -> Unit,
) {
    state ?: return
    var subject by remember { mutableStateOf("") }
    var readOnly by remember { mutableStateOf(false) }
    var publicGroup by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.create_group_chat)) },
        text = {
            Column {
                OutlinedTextField(subject, { subject = it }, label = { Text(stringResource(R.string.edit_subject_hint)) })
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(readOnly, { readOnly = it })
                    Text(stringResource(R.string.read_only_group))
                }
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(publicGroup, { publicGroup = it })
                    Text(stringResource(R.string.public_group))
                }
            }
        },
        confirmButton = {
            TextButton({ onCreateConference(state.accountJids.first().toString(), subject, readOnly, publicGroup) }, enabled = subject.isNotBlank()) {
                Text(stringResource(R.string.create))
            }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}
