/*
 * Draws the strip shown while a message is being corrected. It is a full-width row with an edit
 * icon, a one-line label and a close button that calls onCancel. Colors come from the app's theme
 * attributes, with Material colors used when an attribute cannot be resolved.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import nu.bi.moya.R

@Composable
internal fun CorrectionBanner(
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The row's background uses the item background attribute, falling back to the Material
    // surface color.
    val bgColor = resolveThemeColor(
        context,
        R.attr.color_background_item,
        MaterialTheme.colorScheme.surface,
    )
    // The same secondary color tints both icons and the label, so they always match.
    val labelColor = resolveThemeColor(
        context,
        R.attr.text_color_secondary,
        MaterialTheme.colorScheme.onSurfaceVariant,
    )
    Row(
        Modifier
            .fillMaxWidth()
            .background(bgColor)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The edit icon has no content description and is skipped by accessibility services. The
        // close button below carries the spoken label.
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            tint = labelColor,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.correct_message),
            style = MaterialTheme.typography.bodySmall,
            color = labelColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.cancel),
            tint = labelColor,
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .clickable(onClick = onCancel)
                .padding(2.dp),
        )
    }
}
