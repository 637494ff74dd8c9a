/*
 * Building blocks shared by the backup screens. BackupCard frames a title and subtitle above a
 * caller-supplied action slot, and BackupActionButton fills that slot with full-width buttons.
 * BackupNotice is small, muted text.
 */
package eu.pelnemex.conversations.ui.backup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** A card of the backup screens: a title, a subtitle, then its buttons. */
@Composable
fun BackupCard(title: String, subtitle: String, action: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(4.dp))
            // The onSurfaceVariant colour marks the subtitle as secondary to the title.
            Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(16.dp))
            // The slot sits inside the column, so several buttons stack vertically and callers add
            // the spacing between them.
            action()
        }
    }
}

@Composable
fun BackupActionButton(title: String, imageVector: ImageVector, onClick: () -> Any?) {
    // onClick may return any value; wrapping it discards the result, so callers can pass functions
    // that return something.
    Button(onClick = { onClick() }, modifier = Modifier.fillMaxWidth()) {
        // No content description, because the text beside the icon already labels the button.
        Icon(imageVector, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(title)
    }
}

@Composable
fun BackupNotice(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}
