/*
 * Renders a chat status banner: ChatStatusBanner turns a ChatStatusNotice's action into a button
 * label and a click handler, then hands both to ChatNoticeBanner. ChatNoticeBanner shows the
 * message and adds an end-aligned button only when a label is given. Colors come from app theme
 * attributes, with Material colors passed as the fallback argument.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import nu.bi.moya.R

/** Compose presentation for a chat status banner with an optional action button. */
@Composable
fun ChatNoticeBanner(
    @StringRes messageResId: Int,
    @StringRes actionResId: Int?,
    onAction: () -> Unit,
) {
    val context = LocalContext.current
    // Each color reads a theme attribute through resolveThemeColor, with the Material scheme color
    // as the third argument.
    val backgroundColor =
        resolveThemeColor(context, R.attr.color_background_item, MaterialTheme.colorScheme.surface)
    val textColor =
        resolveThemeColor(context, R.attr.text_color_primary, MaterialTheme.colorScheme.onSurface)
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .background(backgroundColor)
                .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(
            text = stringResource(messageResId),
            color = textColor,
            style = MaterialTheme.typography.bodyMedium,
        )
        // A null actionResId drops the whole button row, so the banner shows only the message and
        // onAction cannot fire.
        if (actionResId != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(onClick = onAction) { Text(stringResource(actionResId)) }
            }
        }
    }
}

@Composable
fun ChatStatusBanner(
    notice: ChatStatusNotice,
    onEnable: () -> Unit,
    onUnblock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The lambda is keyed on the notice and both callbacks, so it is rebuilt whenever any of them
    // changes. For None the handler does nothing, though no button is shown in that case anyway.
    val handleAction = remember(notice, onEnable, onUnblock) {
        {
            when (notice.action) {
                ChatStatusAction.EnableAccount -> onEnable()
                ChatStatusAction.Unblock -> onUnblock()
                ChatStatusAction.None -> Unit
            }
        }
    }
    // This when must stay in step with the one above: the null returned for None is what hides the
    // button.
    val label =
        when (notice.action) {
            ChatStatusAction.EnableAccount -> R.string.enable
            ChatStatusAction.Unblock -> R.string.unblock
            ChatStatusAction.None -> null
        }
    ChatNoticeBanner(messageResId = notice.messageResId, actionResId = label, onAction = handleAction)
}
