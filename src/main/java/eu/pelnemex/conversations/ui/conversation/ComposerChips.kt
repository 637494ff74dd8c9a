/*
 * Shows a wrapping strip of removable chips: an optional nearby chip first, then one chip per
 * friendly entry. Each chip's close button reports back through the matching removal callback, so
 * the caller owns both lists and must drop the entry itself for its chip to vanish. ComposerChip
 * draws every chip as a rounded surface holding an optional icon, a one-line label and a close
 * button.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun ComposerChipStrip(
    friendly: List<String>,
    nearby: String?,
    onRemoveFriendly: (String) -> Unit,
    onRemoveNearby: () -> Unit,
) {
    // When there is nothing to show, no strip or padding is emitted. Any non-null nearby value,
    // blank or not, still yields a chip.
    if (friendly.isEmpty() && nearby == null) return
    // Height is capped; beyond it the strip scrolls vertically.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 112.dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The nearby chip always leads and has no icon. Only its position and the missing icon set
        // it apart from the friendly chips.
        nearby?.let {
            ComposerChip(label = it, icon = null, onClick = onRemoveNearby)
        }
        // Each lambda captures its own jid, so a removal reports which entry was tapped. Duplicate
        // entries give duplicate chips that report the same string.
        friendly.forEach { jid ->
            ComposerChip(label = jid, icon = Icons.Filled.Group, onClick = { onRemoveFriendly(jid) })
        }
    }
}

/**
 * Only the close button takes clicks. The label and surface do nothing when tapped.
 */
@Composable
fun ComposerChip(
    label: String,
    onClick: () -> Unit,
    icon: ImageVector? = null,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 12.dp, end = 2.dp),
        ) {
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(end = 4.dp).size(16.dp),
                )
            }
            // With one line and a 180dp cap, a long label ends in an ellipsis instead of widening
            // the chip.
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.widthIn(max = 180.dp),
            )
            // The icon above has a null description, so "Remove" is the only accessibility text on
            // the chip.
            IconButton(onClick = onClick, modifier = Modifier.size(28.dp)) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Remove",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
