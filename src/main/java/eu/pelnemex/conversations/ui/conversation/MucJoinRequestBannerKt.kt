package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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

// The first commit's lowered form of this composable (explicit Composer, mangled Compose calls) written
// as a plain @Composable with the same layout; the buttons' labels are the bodies its
// ComposableSingletons holder picks (AccessibilityUtilLambda0 28 and 29).

/**
 * Banner of a group this account was invited to: the group's name, the invite prompt, its
 * description and rules, and the buttons to decline (onCancel) or join (onAgree).
 */
@Composable
fun MucJoinRequestBanner(
    info: MucInviteInfo,
    onAgree: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val rules = info.rules
    val description = info.description
    val groupName = info.groupName
    val context = LocalContext.current
    // Theme attribute colors fall back to the Material colour scheme when the attribute cannot be
    // resolved from the context.
    val bgColor = resolveThemeColor(context, R.attr.color_background_item, MaterialTheme.colorScheme.surface)
    val primaryTextColor = resolveThemeColor(context, R.attr.text_color_primary, MaterialTheme.colorScheme.onSurface)
    val secondaryTextColor = resolveThemeColor(context, R.attr.text_color_secondary, MaterialTheme.colorScheme.onSurfaceVariant)
    // The caller's modifier is never applied to the layout.
    Column(
        Modifier
            .fillMaxWidth()
            .background(bgColor, RectangleShape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // Scrollable text column, limited to 180dp
        Column(
            Modifier.fillMaxWidth().heightIn(max = 180.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            if (!groupName.isBlank()) {
                Text(groupName, color = primaryTextColor, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            }
            Text(stringResource(R.string.muc_invite_prompt), color = primaryTextColor, style = MaterialTheme.typography.bodyMedium)
            if (!description.isBlank()) {
                Text(description, color = secondaryTextColor, style = MaterialTheme.typography.bodySmall)
            }
            // The rules heading, the rules text and the agree note appear only together, and only when
            // rules is not blank.
            if (!rules.isBlank()) {
                Text(stringResource(R.string.chat_rules), color = secondaryTextColor, style = MaterialTheme.typography.labelMedium)
                Text(rules, color = secondaryTextColor, style = MaterialTheme.typography.bodySmall)
                Text(stringResource(R.string.muc_request_join_agree), color = secondaryTextColor, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Button row, aligned to the end
        Row(
            Modifier.fillMaxWidth().padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onCancel) { Text(stringResource(R.string.reject)) }
            Button(onAgree) { Text(stringResource(R.string.join_conference)) }
        }
    }
}
