/*
 * Shows the text of a private-chat invitation inside a Column, choosing between a label that names
 * the invited contact and a generic invitation sentence, based on the message status and whether a
 * contact is attached. Only the incoming case with a contact adds a link line, which passes taps
 * and long presses to the caller's onClick and onLongClick through messageContentClickable; the
 * other texts get no click handling here.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import nu.bi.moya.R

/**
 * Body of a private-chat invitation bubble:
 *   - Outgoing (status > RECEIVED) with a known contact: "Invitation for {name}".
 *   - Otherwise: "I have sent you an invitation to a private chat.",
 *     followed, for an incoming invite with a known contact, by a
 *     tappable "open private chat with {name}".
 */
@Composable
fun PrivateChatInviteContent(
    message: Message,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val contact = message.contact
    // Only a status above STATUS_RECEIVED counts as outgoing, so STATUS_RECEIVED itself and any
    // lower value are treated as incoming.
    val outgoing = message.status > Message.STATUS_RECEIVED
    Column(
        modifier = modifier,
    ) {
        if (outgoing && contact != null) {
            Text(
                text = androidx.compose.ui.res.stringResource(
                    R.string.private_chat_invitation_for_x,
                    contact.displayName,
                ),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // This branch is also reached for an outgoing message without a contact, so an invite
            // sent to an unknown contact shows the generic sentence in onSurface color rather than
            // the onSurfaceVariant label.
            Text(
                text = androidx.compose.ui.res.stringResource(
                    R.string.i_have_sent_you_an_invitation_to_a_private_chat,
                ),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
            if (!outgoing && contact != null) {
                // The 8 dp gap separates the sentence from the link and appears only together with
                // the link.
                Spacer(Modifier.height(8.dp))
                // Clipping comes before messageContentClickable, so whatever that modifier draws
                // is cut to 12 dp corners; the vertical padding follows it, so the 6 dp margin
                // lies inside the clickable area.
                Text(
                    text = androidx.compose.ui.res.stringResource(
                        R.string.open_private_chat_with_x,
                        contact.displayName,
                    ),
                    style = MaterialTheme.typography.bodyMedium
                        .copy(fontWeight = FontWeight.Medium),
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .messageContentClickable(onClick, onLongClick)
                        .padding(vertical = 6.dp),
                )
            }
        }
    }
}
