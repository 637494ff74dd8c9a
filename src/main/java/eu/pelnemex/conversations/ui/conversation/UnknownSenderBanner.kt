/*
 * Renders a full-width panel for a message from an unknown sender, with an optional bold name, a
 * fixed explanation string and a right-aligned row of three buttons. It holds no state of its own.
 * Each button only invokes the matching callback supplied by the caller, so whatever allowing or
 * trusting means is decided outside this composable. Colors come from theme attributes resolved
 * through the current context, with a Material color-scheme value passed alongside each one.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import nu.bi.moya.R

/**
 * Inline panel shown for unknown senders, offering three actions: allow this
 * chat, trust the sender, or trust the sender's domain. The contact name is
 * optional and rendered above the explanation.
 */
@Composable
fun UnknownSenderBanner(
    notice: UnknownSenderNotice,
    onAllowChat: () -> Unit,
    onTrustSender: () -> Unit,
    onTrustDomain: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val contactName = notice.contactName
    // Each theme attribute is resolved separately and paired with the Material color that plays
    // the same role: the surface for the background, onSurface for the name and onSurfaceVariant
    // for the explanation.
    val bg = resolveThemeColor(LocalContext.current, R.attr.color_background_item, MaterialTheme.colorScheme.surface)
    val textPrimary = resolveThemeColor(LocalContext.current, R.attr.text_color_primary, MaterialTheme.colorScheme.onSurface)
    val textSecondary = resolveThemeColor(LocalContext.current, R.attr.text_color_secondary, MaterialTheme.colorScheme.onSurfaceVariant)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // isNotBlank skips both empty and whitespace-only names, so a name of "  " shows no title
        // and the explanation becomes the first line.
        if (contactName.isNotBlank()) {
            Text(
                text = contactName,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                color = textPrimary,
            )
        }
        // The 2dp top padding is applied even when no name is shown above it.
        Text(
            text = stringResource(R.string.unknown_contact_notice),
            style = MaterialTheme.typography.bodyMedium,
            color = textSecondary,
            modifier = Modifier.padding(top = 2.dp),
        )
        // spacedBy with Alignment.End packs the buttons against the right edge with 4dp gaps
        // instead of spreading them across the full width.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onAllowChat) {
                Text(stringResource(R.string.unknown_contact_action_allow_chat))
            }
            TextButton(onClick = onTrustSender) {
                Text(stringResource(R.string.unknown_contact_action_trust_sender))
            }
            // A filled Button, unlike the two TextButtons, gives the trust-domain action the
            // strongest visual weight in the row.
            Button(
                onClick = onTrustDomain,
            ) {
                Text(stringResource(R.string.unknown_contact_action_trust_domain))
            }
        }
    }
}
