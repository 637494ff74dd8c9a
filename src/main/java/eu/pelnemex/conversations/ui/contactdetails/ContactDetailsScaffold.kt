package eu.pelnemex.conversations.ui.contactdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialog
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import nu.bi.moya.R

/** The contact details screen: header, status, calls and one row per action the state allows. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactDetailsScaffold(
    state: ContactDetailsUiState,
    muteDialogState: MuteDurationDialogState,
    onBack: () -> Unit,
    onMessageClick: () -> Unit,
    onCallClick: () -> Unit,
    onVideoClick: () -> Unit,
    onBlock: () -> Unit,
    onMute: () -> Unit,
    onViewContact: () -> Unit,
    onEditContact: () -> Unit,
    onAddToAddressBook: () -> Unit,
    onShareViaXmpp: () -> Unit,
    onShareViaHttp: () -> Unit,
    onReportReviewClick: () -> Unit,
    onDismissMuteDialog: () -> Unit,
    onSubmitMuteDuration: (Int) -> Unit,
    onViewMedia: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.displayName) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
                actions = {
                    if (state.canCall && !state.isBlocked) {
                        IconButton(onClick = onCallClick) { Icon(Icons.Filled.Call, null) }
                        IconButton(onClick = onVideoClick) { Icon(Icons.Filled.Videocam, null) }
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
            state.avatar?.let { Image(it.asImageBitmap(), null, Modifier.size(96.dp)) }
            Text(state.phoneJid)
            state.statusMessages.forEach { Text(it.toString()) }
            TextButton(onClick = onMessageClick) { Text(stringResource(R.string.message)) }
            if (state.totalMediaCount > 0) {
                TextButton(onClick = onViewMedia) { Text(stringResource(R.string.shared_media, state.totalMediaCount)) }
            }
            if (!state.isMuted) TextButton(onClick = onMute) { Text(stringResource(R.string.mute)) }
            if (state.canShowInAddressBook) {
                TextButton(onClick = onViewContact) { Text(stringResource(R.string.action_contact_details)) }
                TextButton(onClick = onEditContact) { Text(stringResource(R.string.edit_contact)) }
            }
            if (state.canAddToAddressBook) TextButton(onClick = onAddToAddressBook) { Text(stringResource(R.string.add_contact)) }
            Row {
                TextButton(onClick = onShareViaXmpp) { Text(stringResource(R.string.share_contact)) }
                TextButton(onClick = onShareViaHttp) { Text(stringResource(R.string.share_link)) }
            }
            TextButton(onClick = onBlock) {
                Text(stringResource(if (state.isBlocked) R.string.action_unblock_contact else R.string.action_block_contact))
            }
            if (state.canReportUser) TextButton(onClick = onReportReviewClick) { Text(stringResource(R.string.report_user)) }
        }
    }
    MuteDurationDialog(muteDialogState, onDismissMuteDialog) { _, seconds -> onSubmitMuteDuration(seconds) }
}
