/*
 * Renders a chat message that asks the recipient to pick a date, a time or both. The body is
 * parsed once per message and content version into a request kind and an answered flag. The
 * visible label is the body with its marker removed. The prompt row is wired through
 * messageContentClickable only while the request is unanswered; afterwards it is drawn in a muted
 * italic style and takes no taps.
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
import androidx.compose.material.icons.filled.DateRange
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

// A request for a date and/or time, shown like [LocationRequestContent]: the text around the
// marker, then a tappable calendar prompt; once answered the prompt is dimmed and inert.
@Composable
fun CalendarRequestContent(
    message: Message,
    contentVersion: Long,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val raw = message.body ?: ""
    // The keys are uuid and contentVersion, not the body, so a body changed in place is only
    // parsed again when the caller changes contentVersion.
    val info = remember(message.uuid, contentVersion) {
        // When parse returns null the message still renders, falling back to an unanswered
        // date-and-time request.
        CalendarRequestInfo.Companion.parse(raw) ?: CalendarRequestInfo(CalendarRequestKind.DATE_TIME, false)
    }
    // Every match of the marker pattern is removed and the rest is trimmed. A body that holds only
    // the marker leaves an empty label, which hides the text line below.
    val label = remember(message.uuid, contentVersion) { CalendarRequestInfo.MARKER_REGEX.replace(raw, "").trim() }
    val answered = info.answered

    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        if (label.isNotEmpty()) {
            Text(text = label, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
        }
        // The clip is applied first so whatever messageContentClickable draws stays inside the
        // rounded corners. When the request is answered, the row gets only its padding and no
        // click or long-click handling.
        Row(
            modifier = (
                if (!answered) Modifier.clip(RoundedCornerShape(12.dp)).messageContentClickable(onClick, onLongClick)
                else Modifier
            ).padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.DateRange,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(12.dp))
            // answered is checked first, so an answered request shows the success text whatever
            // its kind. A kind that is neither DATE nor TIME falls through to the date-and-time
            // text.
            val text = stringResource(
                when {
                    answered -> R.string.calendar_request_success
                    info.kind == CalendarRequestKind.DATE -> R.string.calendar_request_date
                    info.kind == CalendarRequestKind.TIME -> R.string.calendar_request_time
                    else -> R.string.calendar_request_date_time
                }
            )
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (answered) FontWeight.Normal else FontWeight.Bold,
                fontStyle = if (answered) FontStyle.Italic else FontStyle.Normal,
                color = if (answered) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
