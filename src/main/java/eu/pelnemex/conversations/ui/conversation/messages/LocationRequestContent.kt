/*
 * Draws a location request bubble from the message body. The body is parsed for the request kind
 * and answered flag, and the text left after the marker is removed becomes the label shown above
 * the pin row. Both values are cached per message uuid and contentVersion, so an edited body only
 * shows up when contentVersion changes too.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import nu.bi.moya.R

// A borderless bubble showing a location pin and "Send location" / "Send my location" text.
// A request the user hasn't answered yet is tappable (reused [messageContentClickable]); once
// answered it is dimmed and inert. The kind and answered flag come from the marker line via
// [LocationRequestInfo]; the label is the surrounding text.
@Composable
fun LocationRequestContent(
    message: Message,
    contentVersion: Long,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier,
) {
    // A null body becomes an empty string, which gives the default info and an empty label.
    val raw = message.body ?: ""
    val info = remember(message.uuid, contentVersion) {
        // When parse finds no marker, it falls back to an unanswered PICKER request, so the row
        // still shows a tappable "Send location".
        LocationRequestInfo.Companion.parse(raw) ?: LocationRequestInfo(LocationRequestKind.PICKER, false)
    }
    val label = remember(contentVersion, message.uuid) {
        // Every marker match is stripped and the rest is trimmed; a label that is left empty hides
        // the first Text.
        LocationRequestInfo.MARKER_REGEX.replace(raw, "").trim()
    }
    val answered = info.answered

    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        if (label.isNotEmpty()) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Clipping comes before the clickable so its touch area is rounded, and the vertical
        // padding follows in both branches so the row keeps one height whether or not it is
        // answered.
        Row(
            modifier = (
                if (!answered) Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .messageContentClickable(onClick, onLongClick)
                else Modifier
            )
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(12.dp))
            // An answered request always shows the success string whatever its kind; an unanswered
            // request shows send_my_location for GPS and send_location for any other kind.
            val text = stringResource(
                if (answered) R.string.send_my_location_success
                else if (info.kind == LocationRequestKind.GPS) R.string.send_my_location
                else R.string.send_location
            )
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (answered) FontWeight.Normal else FontWeight.Bold,
                fontStyle = if (answered) FontStyle.Italic else FontStyle.Normal,
                color = if (answered) MaterialTheme.colorScheme.onSurfaceVariant
                else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
