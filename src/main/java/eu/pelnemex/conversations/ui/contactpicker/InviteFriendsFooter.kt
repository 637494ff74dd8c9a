/*
 * Draws the invite-friends footer shown below contact lists: a divider, a line of description and
 * a text button with a share icon, all centred across the full width. The button only calls
 * onClick; what inviting does is left to the caller.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/**
 * A divider, a description line and the invite button, centred (the first commit's
 * InviteFriendsFooterKt.java and its button content, built here as it calls mangled Compose functions).
 */
@Composable
fun InviteFriendsFooter(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Text(
            stringResource(R.string.binu_invite_friends_description),
            Modifier.padding(16.dp, 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
        // The button's content colour is onSurface rather than the default primary, matching the
        // description text above it.
        TextButton(onClick, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurface)) {
            // A 20 dp icon and an 8 dp gap come before the label in the button's row.
            Icon(Icons.Filled.Share, null, Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.binu_invite_friends))
        }
        // A 4 dp gap below the button keeps it off the bottom edge.
        Spacer(Modifier.height(4.dp))
    }
}
