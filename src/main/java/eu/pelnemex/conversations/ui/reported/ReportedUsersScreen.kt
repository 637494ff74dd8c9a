/*
 * Renders the view model's state flow and hands each ban tap to the caller through onBan, so the
 * screen itself bans no one. Each new state recomposes the Box. The Box shows a centered spinner,
 * a centered message, or a lazy list of rows. A row holds an optional round avatar, the name, the
 * phone number, a pluralised report count and a ban button.
 */
package eu.pelnemex.conversations.ui.reported

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/** The avatar size of the reported users' rows. */
val LocalAvatarSize = compositionLocalOf<Dp> { 48.dp }

/** The users reported in a group, most reported first, each with a button that bans them. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportedUsersScreen(viewModel: ReportedUsersViewModel, onBan: (ReportedUser) -> Unit, onBackClick: () -> Unit) {
    // Reading the value into a local val lets the Content branch below smart-cast it and reach its
    // users.
    val state = viewModel.state.collectAsState().value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.reported_users)) },
                navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (state) {
                ReportedUsersViewModel.ScreenState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // Error shares the message shown for Empty, so a failed fetch looks the same as a
                // group with no reports.
                ReportedUsersViewModel.ScreenState.Error, ReportedUsersViewModel.ScreenState.Empty ->
                    Text(stringResource(R.string.no_reported_users), Modifier.align(Alignment.Center))
                is ReportedUsersViewModel.ScreenState.Content ->
                    LazyColumn { items(state.users) { ReportedUserRow(it, onBan) } }
            }
        }
    }
}

/**
 * One reported user, laid out left to right; the avatar's size comes from LocalAvatarSize, which
 * is 48 dp unless a caller provides another.
 */
@Composable
private fun ReportedUserRow(user: ReportedUser, onBan: (ReportedUser) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Without an avatar nothing is drawn in its place, so the text column starts at the row's
        // left padding.
        user.avatar?.let { Image(it.asImageBitmap(), null, Modifier.size(LocalAvatarSize.current).clip(CircleShape)) }
        // The weight gives the text column all the width the avatar and button leave, which keeps
        // the button at the row's end.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(user.displayName, style = MaterialTheme.typography.bodyLarge)
            Text(user.phoneNumber, style = MaterialTheme.typography.bodySmall)
            // The count goes in twice: first to pick the plural form, then as the format argument,
            // so counts such as 1 and 3 can get different wordings.
            Text(pluralStringResource(R.plurals.reported_times, user.reportCount, user.reportCount), style = MaterialTheme.typography.bodySmall)
        }
        // The row neither disables nor changes after the tap; whatever follows is up to onBan.
        TextButton(onClick = { onBan(user) }) { Text(stringResource(R.string.ban_now)) }
    }
}
