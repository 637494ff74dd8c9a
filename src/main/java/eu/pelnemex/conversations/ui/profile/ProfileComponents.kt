package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R

/** The building blocks of the profile pages: section cards, titles, switch, navigation and choice rows. */

@Composable
fun ProfileSectionCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MoyaThemeValues.chromeColors.profileCardSurface),
        content = content,
    )
}

@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier.padding(start = 4.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
fun ListItemDivider() {
    HorizontalDivider(color = MoyaThemeValues.chromeColors.listDivider)
}

@Composable
fun ProfileSectionDivider() = ListItemDivider()

@Composable
fun LeadingIcon(icon: ImageVector, selected: Boolean = false, iconSize: Dp = 20.dp, enabled: Boolean = true) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(
                if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHighest,
                CircleShape,
            )
            .alpha(if (enabled) 1f else 0.4f),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize), tint = MoyaThemeValues.chromeColors.accentTint)
    }
}

@Composable
private fun RowTexts(title: String, summary: String?, modifier: Modifier) {
    Column(modifier) {
        Text(title, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
        if (summary != null) {
            Text(summary, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun ProfileSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    icon: ImageVector? = null,
    summary: String? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
) {
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange).padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            LeadingIcon(icon)
            Spacer(Modifier.width(12.dp))
        }
        RowTexts(title, summary, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
fun ProfileNavRow(
    title: String,
    onClick: () -> Unit,
    icon: ImageVector? = null,
    summary: String? = null,
    value: String? = null,
    trailingIconStyle: ProfileNavRowTrailingIconStyle = ProfileNavRowTrailingIconStyle.Chevron,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            LeadingIcon(icon, enabled = enabled)
            Spacer(Modifier.width(12.dp))
        }
        RowTexts(title, summary, Modifier.weight(1f))
        if (value != null) {
            Text(value, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(
            when (trailingIconStyle) {
                ProfileNavRowTrailingIconStyle.Chevron -> Icons.Filled.ChevronRight
                ProfileNavRowTrailingIconStyle.ExternalLink -> Icons.AutoMirrored.Filled.OpenInNew
            },
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** A card row with a leading icon, a title and subtitle, and a trailing preview (a value pill or chevron). */
@Composable
fun HomeHeroCardRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    preview: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LeadingIcon(icon)
        Spacer(Modifier.width(12.dp))
        RowTexts(title, subtitle, Modifier.weight(1f))
        preview()
    }
}

@Composable
fun NavigationRow(title: String, subtitle: String, value: String, onClick: () -> Unit) {
    ProfileNavRow(title = title, onClick = onClick, summary = subtitle, value = value)
}

/** One choice of [options] as a segmented row under [title]. */
@Composable
fun <T> ProfileSegmentedSelector(
    title: String,
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    label: @Composable (T) -> String,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            options.forEachIndexed { index, option ->
                SegmentedButton(
                    selected = option == selected,
                    onClick = { onSelect(option) },
                    shape = SegmentedButtonDefaults.itemShape(index, options.size),
                ) { Text(label(option)) }
            }
        }
    }
}

/** One choice of [options] as radio rows under [title], each with its icon. */
@Composable
fun <T> ProfileSelectableGroup(
    title: String,
    options: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    icon: @Composable (T, Boolean) -> Unit,
    onSelect: (T) -> Unit,
) {
    Column {
        Text(title, modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.bodyLarge)
        options.forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                icon(option, option == selected)
                Spacer(Modifier.width(12.dp))
                Text(label(option), modifier = Modifier.weight(1f))
                RadioButton(selected = option == selected, onClick = { onSelect(option) })
            }
        }
    }
}

@Composable
fun ProfileOptionRow(label: String, summary: String?, selected: Boolean, enabled: Boolean, onSelect: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onSelect)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RowTexts(label, summary, Modifier.weight(1f))
        RadioButton(selected = selected, onClick = onSelect, enabled = enabled)
    }
}

/** The account's picture: the avatar service's bitmap, round. */
@Composable
fun ProfileAvatar(avatarUrl: String?, placeholder: android.graphics.Bitmap?, size: Dp) {
    if (placeholder != null) {
        androidx.compose.foundation.Image(
            placeholder.asImageBitmap(),
            contentDescription = avatarUrl,
            modifier = Modifier.size(size).clip(CircleShape),
        )
    } else {
        Box(Modifier.size(size).background(MaterialTheme.colorScheme.primaryContainer, CircleShape))
    }
}

/** Shown while the system optimises the app's battery use: messages may arrive late; a tap asks for the exemption. */
@Composable
fun BatteryOptimizationWarningCard(visible: Boolean, onClick: () -> Unit) {
    androidx.compose.animation.AnimatedVisibility(visible) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MoyaThemeValues.chromeColors.warningSurface),
        ) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.profile_battery_warning_title), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.profile_battery_warning_body), style = MaterialTheme.typography.bodyMedium)
                androidx.compose.material3.TextButton(onClick = onClick) { Text(stringResource(R.string.profile_battery_warning_action)) }
            }
        }
    }
}
