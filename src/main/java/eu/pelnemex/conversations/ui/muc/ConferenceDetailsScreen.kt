package eu.pelnemex.conversations.ui.muc

import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/** The group details screen: name, description, notification level, members and the group's actions. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun ConferenceDetailsScreen(
    uiState: ConferenceDetailsUiState,
    onBack: () -> Unit,
    onAvatarLoad: () -> Any?,
    onInvite: () -> Unit,
    onNavigateToAccount: () -> Unit,
    onReportSpamOrAbuse: () -> Unit,
    onDeleteLinksAndFiles: () -> Unit,
    onLeaveConference: () -> Unit,
    onDeleteConference: () -> Unit,
    onRename: () -> Unit,
    onEditDescription: () -> Unit,
    onEditRules: () -> Unit,
    onContactClick: (Jid) -> Unit,
    onContactLongClick: (ParticipantUi) -> Unit,
    onNotifyChange: (NotifyOption) -> Unit,
    onConferenceOptions: () -> Unit,
    onShareConference: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.name) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            (onAvatarLoad() as? Bitmap)?.let { Image(it.asImageBitmap(), null, Modifier.size(72.dp)) }
            Text(stringResource(uiState.conferenceTypeLabel))
            if (uiState.showDescriptionCard) Text(uiState.description, Modifier.combinedClickable(onClick = onEditDescription))
            if (uiState.showRulesCard) Text(uiState.rules, Modifier.combinedClickable(onClick = onEditRules))
            NotifyOption.entries.forEach { option ->
                Row { RadioButton(uiState.notifySelection == option, { onNotifyChange(option) }); Text(option.name) }
            }
            Text(stringResource(R.string.participants))
            uiState.participants.forEach { p ->
                Column(
                    Modifier.fillMaxWidth().combinedClickable(
                        onClick = { p.participant.jid?.let(onContactClick) },
                        onLongClick = { onContactLongClick(p) },
                    ),
                ) {
                    Text(p.displayName)
                    p.statusText?.let { Text(it) }
                }
            }
            if (uiState.isOwner) TextButton(onClick = onRename) { Text(stringResource(R.string.edit_subject_label)) }
            if (uiState.canInvite) TextButton(onClick = onInvite) { Text(stringResource(R.string.invite_again)) }
            TextButton(onClick = onShareConference) { Text(stringResource(R.string.share_invite_link)) }
            TextButton(onClick = onLeaveConference) { Text(stringResource(R.string.leave_group)) }
        }
    }
}
