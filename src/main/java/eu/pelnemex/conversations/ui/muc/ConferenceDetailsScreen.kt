package eu.pelnemex.conversations.ui.muc

import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/**
 * The group details screen: header, description and rules, notification level, the group's
 * actions and its participants, each acting through callbacks; the activity's own account, report
 * and delete-files actions come beside them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConferenceDetailsScreen(
    uiState: ConferenceDetailsUiState,
    callbacks: ConferenceDetailsCallbacks,
    onNavigateToAccount: () -> Unit,
    onReportSpamOrAbuse: () -> Unit,
    onDeleteLinksAndFiles: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.group_details)) },
                navigationIcon = { IconButton(onClick = { callbacks.onBack.invoke() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            GroupHeaderSection(
                uiState,
                callbacks.avatarForConversation.invoke() as? Bitmap,
                { callbacks.onEditAvatar.invoke() },
                { callbacks.onEditName.invoke() },
            )
            if (uiState.showDescriptionCard) {
                ConferenceDetailsSectionsLambda7(stringResource(R.string.room_description), uiState.description, uiState.isOwner, { callbacks.onSaveDescription.invoke(it) }, 0, 0).invoke()
            }
            if (uiState.showRulesCard) {
                ConferenceDetailsSectionsLambda7(stringResource(R.string.chat_rules), uiState.rules, uiState.isOwner, { callbacks.onSaveRules.invoke(it) }, 0, 0).invoke()
            }
            HorizontalDivider()
            Text(stringResource(R.string.notifications), Modifier.padding(16.dp, 12.dp, 16.dp, 0.dp), style = MaterialTheme.typography.labelMedium)
            NotifyOption.entries.forEach { option ->
                val label = stringResource(option.label())
                Row(
                    Modifier.fillMaxWidth().selectable(uiState.notifySelection == option) { callbacks.onNotifyChange.invoke(option) }.padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(uiState.notifySelection == option, null)
                    Text(label)
                }
            }
            if (uiState.isOwner) {
                // The group options' switches: public group (not members-only) and read only (moderated).
                HorizontalDivider()
                ConferenceDetailsSectionsLambda8(uiState, { callbacks.onPublicGroupChange.invoke(it) }, 1).invoke()
                ConferenceDetailsSectionsLambda8(uiState, { callbacks.onReadOnlyChange.invoke(it) }, 0).invoke()
            }
            HorizontalDivider()
            if (uiState.showChangeConference) ActionRow(stringResource(R.string.conference_options)) { callbacks.onChangeConferenceSettings.invoke() }
            if (uiState.canInvite || uiState.isAdmin) ActionRow(stringResource(R.string.invite_contact)) { callbacks.onInvite.invoke() }
            ActionRow(stringResource(R.string.share_invite_link)) { callbacks.onShareInviteLink.invoke() }
            if (uiState.showReportedUsers) ActionRow(stringResource(R.string.reported_users)) { callbacks.onShowReportedUsers.invoke() }
            if (uiState.advancedMode) ActionRow(uiState.accountLabel, onNavigateToAccount)
            HorizontalDivider()
            Text(stringResource(R.string.participants), Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp), style = MaterialTheme.typography.labelMedium)
            if (uiState.showAnonCount) Text(pluralCount(uiState.anonCount), Modifier.padding(horizontal = 16.dp))
            uiState.participants.forEach { ParticipantRow(it, callbacks) }
            HorizontalDivider()
            ActionRow(stringResource(R.string.delete_links_and_files), onDeleteLinksAndFiles)
            ActionRow(stringResource(R.string.action_report), onReportSpamOrAbuse)
            ActionRow(stringResource(R.string.leave_group)) { callbacks.onLeaveGroup.invoke() }
        }
    }
}

@Composable
private fun pluralCount(count: Int) = stringResource(R.string.more_participants, count)

private fun NotifyOption.label() =
    when (this) {
        NotifyOption.ALWAYS -> R.string.notify_always
        NotifyOption.MENTIONED -> R.string.notify_when_mentioned
        NotifyOption.NEVER -> R.string.notify_never
    }

@Composable
private fun ActionRow(text: String, onClick: () -> Unit) {
    Text(text, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp), style = MaterialTheme.typography.bodyLarge)
}

/** A participant: a tap opens its sheet, a long press the menu of the actions the user may take on it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ParticipantRow(participant: ParticipantUi, callbacks: ConferenceDetailsCallbacks) {
    var menu by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth()
            .combinedClickable(onClick = { callbacks.onParticipantTap.invoke(participant) }, onLongClick = { menu = true })
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(participant.displayName, style = MaterialTheme.typography.bodyLarge)
        participant.statusText?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        DropdownMenu(menu, { menu = false }) {
            participant.availableActions.forEach { action ->
                DropdownMenuItem(
                    text = { Text(stringResource(action.labelRes)) },
                    onClick = {
                        menu = false
                        callbacks.onParticipantAction.invoke(participant, action)
                    },
                )
            }
        }
    }
}

/** The group's avatar, name (with its edit button for owners) and, in advanced mode, the account and room type. */
@Composable
fun GroupHeaderSection(state: ConferenceDetailsUiState, bitmap: Bitmap?, onClick: () -> Unit, onIconClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        ConferenceDetailsSectionsLambda2(state, bitmap, onClick, onIconClick).invoke()
    }
}

/** A titled text; when enabled, a tap edits it in place and saving hands the new text on. */
@Composable
fun EditableTextCard(label: String, value: String, enabled: Boolean, onChange: (String) -> Unit) {
    var editing by remember { mutableStateOf(false) }
    var text by remember(value) { mutableStateOf(value) }
    Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clickable(enabled = enabled && !editing) { editing = true }) {
        Column(Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelMedium)
            if (editing) {
                OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth())
                Row {
                    TextButton({ editing = false; text = value }) { Text(stringResource(R.string.cancel)) }
                    TextButton({ editing = false; onChange(text) }) { Text(stringResource(R.string.save)) }
                }
            } else {
                Text(value)
            }
        }
    }
}
