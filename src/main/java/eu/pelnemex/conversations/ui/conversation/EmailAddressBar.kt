/*
 * Shows a conversation's e-mail address as a full-width tappable strip of up to two lines, which
 * calls onDetailsClick when tapped. With a null or empty address it draws nothing, and colors come
 * from theme attributes with Material fallbacks.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import nu.bi.moya.R

@Composable
internal fun EmailAddressBar(
    address: String?,
    onDetailsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The early return means the composable emits no layout at all for a missing address.
    if (address.isNullOrEmpty()) return
    val context = LocalContext.current
    val bgColor = resolveThemeColor(
        context,
        R.attr.color_background_item,
        MaterialTheme.colorScheme.surface,
    )
    val labelColor = resolveThemeColor(
        context,
        R.attr.text_color_secondary,
        MaterialTheme.colorScheme.onSurfaceVariant,
    )
    val detailsDescription = stringResource(R.string.email_details)
    Text(
        text = address,
        style = MaterialTheme.typography.bodySmall,
        color = labelColor,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .clickable(onClick = onDetailsClick, onClickLabel = detailsDescription)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    )
}
