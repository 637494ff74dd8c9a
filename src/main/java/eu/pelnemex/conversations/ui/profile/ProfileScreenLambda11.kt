/*
 * Renders three parts of the profile screen from one shared ProfileUiState and ProfileCallbacks:
 * the identity header, the notification settings and the privacy settings. The constructor used
 * fixes kind, and Content dispatches on kind to the matching private composable, casting extra to
 * the colour type that part needs. The two settings parts wrap numbered ProfileScreenColumnContent
 * blocks in ProfileSectionCard and end with expandable FAQ cards. User actions are forwarded to
 * callbacks rather than handled here.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.theme.MoyaChromeColors
import nu.bi.moya.R

/** Content of the profile screen's cards, selected by [kind]. */
class ProfileScreenLambda11 {
    /**
     * 0 is the header, 1 notifications and 2 privacy; it is set only by the constructors and,
     * being a val, never changes afterward.
     */
    @JvmField val kind: Int
    @JvmField val callbacks: ProfileCallbacks
    @JvmField val state: ProfileUiState
    /**
     * Colour holder for the selected part: MoyaChromeColors for kind 0 and
     * ExpandableInfoCardColors for kinds 1 and 2. It is typed Any so one field serves all three.
     */
    @JvmField val extra: Any?

    constructor(callbacks: ProfileCallbacks, state: ProfileUiState, colors: MoyaChromeColors) {
        kind = 0
        this.callbacks = callbacks
        this.state = state
        extra = colors
    }

    /**
     * Takes the same parameter types as the next constructor, but with colours before callbacks.
     * This order yields kind 2 (privacy) and the other yields kind 1 (notifications), so swapping
     * the arguments switches the part shown.
     */
    constructor(state: ProfileUiState, expandableCardColors: ExpandableInfoCardColors, callbacks: ProfileCallbacks) {
        kind = 2
        this.state = state
        extra = expandableCardColors
        this.callbacks = callbacks
    }

    constructor(state: ProfileUiState, callbacks: ProfileCallbacks, expandableCardColors: ExpandableInfoCardColors) {
        kind = 1
        this.state = state
        this.callbacks = callbacks
        extra = expandableCardColors
    }

    @Composable
    fun Content() {
        when (kind) {
            // Each cast matches the type its constructor stores, so it cannot fail; the else
            // branch covers kind 2.
            0 -> header(extra as MoyaChromeColors)
            1 -> notifications(extra as ExpandableInfoCardColors)
            else -> privacy(extra as ExpandableInfoCardColors)
        }
    }

    /** Header row: avatar, name and phone number, trailing chevron; a tap opens the personal details. */
    @Composable
    private fun header(colors: MoyaChromeColors) {
        val identity = state.identity
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = ProfileScreenLambda17(callbacks, 7)).padding(22.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ProfileAvatar(identity.avatarUrl, identity.avatarPlaceholder, 76.dp)
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the text column all the width left after the avatar and spacer,
            // which pushes the chevron to the row's end edge.
            Column(Modifier.weight(1f)) {
                Text(identity.displayName, color = colors.heroCardText, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(4.dp))
                // The phone number has its own clickable. As the inner handler it takes the tap,
                // so tapping the number calls onPhoneNumberTapped instead of the row's click.
                Text(
                    identity.phoneNumber,
                    modifier = Modifier.clickable { callbacks.onPhoneNumberTapped() },
                    color = colors.heroCardText.copy(alpha = 0.74f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // An empty status message adds no Text, leaving just the name and number in the
                // column.
                if (identity.statusMessage.isNotEmpty()) {
                    Text(identity.statusMessage, color = colors.heroCardText, style = MaterialTheme.typography.bodySmall)
                }
            }
            Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = colors.heroCardText)
        }
        // The divider and debug row are composed only while isDebugEnabled is true. The divider,
        // at 15% alpha of the header text colour, separates them from the header row.
        if (state.isDebugEnabled) {
            // Debug options row
            HorizontalDivider(color = colors.heroCardText.copy(alpha = 0.15f))
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = ProfileScreenLambda17(callbacks, 8))
                    .padding(horizontal = 22.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.BugReport, contentDescription = null, modifier = Modifier.padding(end = 12.dp), tint = colors.heroCardText)
                Text(
                    stringResource(R.string.debug_options_page_open),
                    modifier = Modifier.weight(1f),
                    color = colors.heroCardText,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = colors.heroCardText)
            }
        }
    }

    @Composable
    private fun notifications(colors: ExpandableInfoCardColors) {
        // Called with the warning flag on each composition, not wrapped in an if as the blocklist
        // card is; its action forwards to onOpenBackgroundActivity.
        BatteryOptimizationWarningCard(state.hasBatteryOptimizationWarning) { callbacks.onOpenBackgroundActivity() }
        // The number passed to ProfileScreenColumnContent selects which block it renders. Each
        // card here gets the same state and callbacks, and 12 dp spacers separate the cards.
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 13).Content() }
        Spacer(Modifier.height(12.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 6).Content() }
        Spacer(Modifier.height(12.dp))
        ProfileSectionCard {
            // The ringtone row uses the ExternalLink trailing icon style and forwards taps to
            // onOpenRingtoneSettings.
            ProfileNavRow(
                stringResource(R.string.notification_ringtone), { callbacks.onOpenRingtoneSettings() }, Icons.Filled.MusicNote,
                trailingIconStyle = ProfileNavRowTrailingIconStyle.ExternalLink,
            )
        }
        Spacer(Modifier.height(12.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 7).Content() }
        // The location title uses 20 dp top padding instead of a spacer, giving a wider gap before
        // a new heading than the 12 dp between cards.
        SectionTitle(stringResource(R.string.profile_location_title), Modifier.padding(top = 20.dp))
        Text(
            stringResource(R.string.profile_location_summary),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 8).Content() }
        SectionTitle(stringResource(R.string.profile_notifications_faq_heading), Modifier.padding(top = 20.dp))
        Spacer(Modifier.height(8.dp))
        ExpandableInfoCard(stringResource(R.string.profile_notifications_faq_title), stringResource(R.string.profile_notifications_faq_body), colors)
        Spacer(Modifier.height(12.dp))
        ExpandableInfoCard(stringResource(R.string.profile_battery_warning_title), stringResource(R.string.profile_battery_warning_body), colors)
    }

    @Composable
    private fun privacy(colors: ExpandableInfoCardColors) {
        // The first heading has no top padding, unlike the later headings, which add 20 dp.
        SectionTitle(stringResource(R.string.profile_privacy_messaging_heading))
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 9).Content() }
        Spacer(Modifier.height(12.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 10).Content() }
        Spacer(Modifier.height(12.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 11).Content() }
        // The blocklist card appears only when blockListCount is above zero.
        if (state.identity.blockListCount > 0) {
            // The spacer sits inside the condition, so no stray 12 dp gap remains when the
            // blocklist card is hidden.
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 12).Content() }
        }
        SectionTitle(stringResource(R.string.profile_privacy_data_sharing_faq_heading), Modifier.padding(top = 20.dp))
        Spacer(Modifier.height(8.dp))
        ExpandableInfoCard(
            stringResource(R.string.profile_privacy_data_sharing_faq_who_title),
            stringResource(R.string.profile_privacy_data_sharing_faq_who_body),
            colors,
        )
        Spacer(Modifier.height(12.dp))
        ExpandableInfoCard(
            stringResource(R.string.profile_privacy_data_sharing_faq_opt_out_title),
            stringResource(R.string.profile_privacy_data_sharing_faq_opt_out_body),
            colors,
        )
        Spacer(Modifier.height(12.dp))
        // The closing nav row forwards to onOpenDataSharingPrivacyNotice and uses the ExternalLink
        // trailing icon.
        ProfileSectionCard {
            ProfileNavRow(
                stringResource(R.string.profile_privacy_data_sharing_notice), { callbacks.onOpenDataSharingPrivacyNotice() },
                Icons.Filled.PrivacyTip, trailingIconStyle = ProfileNavRowTrailingIconStyle.ExternalLink,
            )
        }
    }
}
