/*
 * Draws an e-mail thread's details inside their own theme, whose text size is local state seeded
 * from initialFontSize. Choosing a chip updates that state, which re-themes the view at once, and
 * reports the size through onFontSizeChanged for the caller to keep. The back arrow in the top bar
 * only calls onBackClick.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

/** An e-mail thread's subject, thread id and participants, in the text size picked here. */
@Composable
fun EmailDetailView(
    subject: String,
    participants: List<EmailParticipant>,
    threadId: String,
    onBackClick: () -> Unit,
    initialFontSize: ProfileFontSize,
    onFontSizeChanged: (ProfileFontSize) -> Unit,
) {
    // Remembered without a key, so a later, different initialFontSize is ignored while this view
    // stays in composition.
    var fontSize by remember { mutableStateOf(initialFontSize) }
    // Dark mode is read from the current context on every composition.
    MoyaTheme(ThemeHelper.isDarkMode(LocalContext.current), fontSize) {
        Column {
            MoyaTopBar(title = subject, options = {
                IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            })
            // Everything scrolls as one column, so a long participant list pushes the font chips
            // down instead of cutting them off.
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.email_thread_id), style = MaterialTheme.typography.labelMedium)
                Text(threadId, style = MaterialTheme.typography.bodyMedium)
                Text(stringResource(R.string.email_participants), Modifier.padding(top = 16.dp), style = MaterialTheme.typography.labelMedium)
                participants.forEach { participant ->
                    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        ParticipantAvatar(participant)
                        Column(Modifier.padding(start = 12.dp)) {
                            // The display name is preferred; the address appears as a second line
                            // only when a name exists, so it is never shown twice.
                            Text(participant.displayName ?: participant.address, style = MaterialTheme.typography.bodyLarge)
                            if (participant.displayName != null) {
                                Text(participant.address, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
                Text(stringResource(R.string.font_size), Modifier.padding(top = 16.dp), style = MaterialTheme.typography.labelMedium)
                Row {
                    // One chip per ProfileFontSize entry, in declaration order and labeled with
                    // the constant's name; only the current size is selected.
                    ProfileFontSize.entries.forEach { size ->
                        FilterChip(
                            selected = size == fontSize,
                            onClick = { fontSize = size; onFontSizeChanged(size) },
                            label = { Text(size.name) },
                            modifier = Modifier.padding(end = 8.dp),
                        )
                    }
                }
            }
        }
    }
}
