/*
 * Shows a location-share message as one tappable row with a pin icon and a fixed label, passing
 * taps and long presses to the caller's callbacks.
 */
package eu.pelnemex.conversations.ui.conversation.messages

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import nu.bi.moya.R

/**
 * Location-share message body: a 28dp primary-coloured pin, a 12dp gap and the "show location"
 * label in a clipped, clickable row; message and modifier are not applied.
 */
@Composable
fun LocationMessageContent(message: Message, onClick: () -> Unit, onLongClick: () -> Unit, modifier: Modifier = Modifier) {
    // The clip comes before messageContentClickable, so its area follows the 12dp rounded shape.
    // The padding comes after the clickable, so the padded margin around the icon and label is
    // tappable too.
    Row(
        Modifier.clip(RoundedCornerShape(12.dp)).messageContentClickable(onClick, onLongClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pin has no content description, so screen readers get the meaning from the label
        // text alone.
        Icon(Icons.Filled.LocationOn, null, Modifier.size(28.dp), MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        // The label is the same for every message, since nothing from the message is read.
        Text(
            stringResource(R.string.show_location),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
