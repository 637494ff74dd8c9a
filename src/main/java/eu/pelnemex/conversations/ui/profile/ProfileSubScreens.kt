/*
 * Composables for the profile's sub pages. Each screen wraps its content in ProfilePage with a
 * back action that calls callbacks.onNavigateBack. Data arrives through ProfileUiState and user
 * actions leave through ProfileCallbacks. The notifications and privacy pages build the same card
 * colors and hand the body to ProfileScreenLambda11. The personal details page keeps its edit
 * drafts in rememberSaveable state keyed on identity fields.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.compose.material.icons.filled.NotificationsActive

import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel

import nu.bi.moya.R

/** Full-screen profile sub pages: personal details, notifications and privacy. */

/**
 * Card with a title that expands to show its body text. Colors left as
 * [Color.Unspecified] fall back to the theme.
 */
@Composable
fun ExpandableInfoCard(
    title: String,
    body: String,
    colors: ExpandableInfoCardColors,
) {
    val chromeColors = MoyaThemeValues.chromeColors
    // Keyed on title, so a different title starts collapsed again. Being saveable, the flag
    // survives configuration changes.
    var expanded by rememberSaveable(title) { mutableStateOf(false) }
    // Each color is a Long holding packed color bits. toULong rebuilds the same Color, so values
    // made with Color.value.toLong() round-trip exactly, and the Unspecified check works on them.
    val containerColor =
        if (Color(colors.containerColor.toULong()) == Color.Unspecified) {
            MaterialTheme.colorScheme.surface
        } else {
            Color(colors.containerColor.toULong())
        }
    val titleColor =
        if (Color(colors.titleColor.toULong()) == Color.Unspecified) MaterialTheme.colorScheme.onSurface else Color(colors.titleColor.toULong())
    val bodyColor =
        if (Color(colors.bodyColor.toULong()) == Color.Unspecified) MaterialTheme.colorScheme.onSurfaceVariant else Color(colors.bodyColor.toULong())
    // Unlike the other three colors, the icon falls back to the chrome accent tint rather than a
    // colorScheme role.
    val iconTint = if (Color(colors.iconTint.toULong()) == Color.Unspecified) chromeColors.accentTint else Color(colors.iconTint.toULong())
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        // clickable comes before padding, so the whole card interior, body included, toggles the
        // card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    style = MaterialTheme.typography.titleMedium,
                )
                Icon(
                    imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = iconTint,
                )
            }
            // The body is composed only while expanded, and the arrow above flips to match.
            if (expanded) {
                Spacer(Modifier.height(8.dp))
                Text(body, color = bodyColor, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** Label above a value; the whole row is tappable when [onClick] is set. */
@Composable
fun PersonalDetailsInfoRow(
    label: String,
    value: String,
    onClick: (() -> Unit)?,
) {
    // With indication set to null, a tap gives no ripple. When onClick is null the row gets no
    // click handling at all.
    val rowModifier = Modifier.fillMaxWidth().let { base ->
        if (onClick != null) {
            base.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
        } else {
            base
        }
    }
    // Padding is added after clickable, so the tappable area includes the 18/12 dp padding.
    Column(modifier = rowModifier.padding(horizontal = 18.dp, vertical = 12.dp)) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(2.dp))
        Text(
            value,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * All the personal items on one page. The editing state is keyed on the
 * display name, so it resets once a new name arrives in [state].
 */
@Composable
fun PersonalDetailsScreen(state: ProfileUiState, callbacks: ProfileCallbacks) {
    // Show the name row and, once it is tapped, edit fields for the name and status. Save sends
    // both trimmed through onSavePersonalDetails.
    val displayName = state.identity.displayName
    // isEditingName and draft are keyed on displayName. When a new name arrives in state, the
    // editor closes and draft resets to that name.
    var isEditingName by rememberSaveable(displayName) { mutableStateOf(false) }
    var draft by rememberSaveable(displayName) { mutableStateOf(state.identity.displayName) }
    // nameSaved has no key, so once set it stays true for the rest of the screen's saved state.
    var nameSaved by rememberSaveable { mutableStateOf(false) }
    // statusDraft resets whenever the status message in state changes.
    var statusDraft by rememberSaveable(state.identity.statusMessage) { mutableStateOf(state.identity.statusMessage) }
    ProfilePage(
        title = stringResource(R.string.profile_personal_details_title),
        onNavigateBack = { callbacks.onNavigateBack() },
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // After a save the row shows draft, so a saved "Ann" appears at once. When state later
            // reports "Ann", draft is reset to that same value.
            PersonalDetailsInfoRow(
                label = stringResource(R.string.profile_personal_details_name_label),
                value = if (nameSaved) draft else displayName,
                onClick = { isEditingName = true },
            )
            if (isEditingName) {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    placeholder = { Text(stringResource(R.string.account_settings_choose_display_name)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = statusDraft,
                    onValueChange = { statusDraft = it },
                    placeholder = { Text(stringResource(R.string.profile_personal_details_status_label)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The callback runs before the local flags change. The editor then closes and the
                // row switches to showing draft.
                TextButton(
                    onClick = {
                        callbacks.onSavePersonalDetails(draft.trim(), statusDraft.trim())
                        nameSaved = true
                        isEditingName = false
                    },
                ) {
                    Text(stringResource(R.string.profile_save))
                }
            }
            // A blank or whitespace-only address hides the mail section. The copy action goes
            // through onCopyEmailAddress.
            if (state.identity.emailAddress.isNotBlank()) {
                ProfileMoyaMailSection(state.identity.emailAddress) { callbacks.onCopyEmailAddress() }
            }
        }
    }
}

/**
 * Notifications page. Its body is drawn by ProfileScreenLambda11 with the green card colors.
 */
@Composable
fun NotificationsScreen(state: ProfileUiState, callbacks: ProfileCallbacks) {
    // These are four packed colors given positionally. .value.toLong() stores each Color's bits in
    // the Long form that ExpandableInfoCard reads back with toULong. The set is rebuilt on every
    // recomposition.
    val greenCard = ExpandableInfoCardColors(
        MoyaColors.FaqCardBackground.value.toLong(),
        MoyaColors.Green900.value.toLong(),
        MoyaColors.Green900.copy(alpha = 0.82f).value.toLong(),
        MoyaColors.Green900.value.toLong(),
    )
    ProfilePage(
        title = stringResource(R.string.profile_notifications_title),
        onNavigateBack = { callbacks.onNavigateBack() },
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            ProfileScreenLambda11(state, callbacks, greenCard).Content()
        }
    }
}

/**
 * Shows a navigation row or a switch, depending on the foreground notification's visibility.
 */
@Composable
fun PersistentNotificationRow(
    visibility: ForegroundNotificationChannel.Visibility,
    onClick: () -> Unit,
) {
    // When visibility is Unsupported there is no switch to show. The row has an external-link
    // trailing icon, and the early return stops the switch below from also being drawn.
    if (visibility == ForegroundNotificationChannel.Visibility.Unsupported) {
        ProfileNavRow(
            icon = Icons.Filled.NotificationsActive,
            title = stringResource(R.string.profile_foreground_notification_title),
            summary = stringResource(R.string.profile_foreground_notification_summary),
            trailingIconStyle = ProfileNavRowTrailingIconStyle.ExternalLink,
            onClick = onClick,
        )
        return
    }
    // Only Visible counts as checked. Any other supported state shows the switch off with the
    // hidden summary.
    val enabled = visibility == ForegroundNotificationChannel.Visibility.Visible
    // The switch ignores the new checked value and just calls onClick. What it shows next depends
    // entirely on the visibility passed in on recomposition.
    ProfileSwitchRow(
        icon = Icons.Filled.NotificationsActive,
        title = stringResource(R.string.profile_foreground_notification_title),
        checked = enabled,
        summary = stringResource(
            if (enabled) {
                R.string.profile_foreground_notification_shown_summary
            } else {
                R.string.profile_foreground_notification_hidden_summary
            },
        ),
        onCheckedChange = { onClick() },
    )
}

/**
 * Privacy page, built like NotificationsScreen with the same green card colors.
 */
@Composable
fun PrivacyScreen(state: ProfileUiState, callbacks: ProfileCallbacks) {
    val greenCard = ExpandableInfoCardColors(
        MoyaColors.FaqCardBackground.value.toLong(),
        MoyaColors.Green900.value.toLong(),
        MoyaColors.Green900.copy(alpha = 0.82f).value.toLong(),
        MoyaColors.Green900.value.toLong(),
    )
    ProfilePage(
        title = stringResource(R.string.profile_privacy_title),
        onNavigateBack = { callbacks.onNavigateBack() },
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Here the arguments go state, card colors, callbacks, while NotificationsScreen
            // passes state, callbacks, card colors.
            ProfileScreenLambda11(state, greenCard, callbacks).Content()
        }
    }
}
