/*
 * Draws one section or card of the profile settings column, chosen by classId: 0 through 12 each
 * pick a card and every other id picks the notifications card. Id 0 is a composite that builds
 * fresh instances with ids 2 to 5 around the same state and callbacks, so nested cards read the
 * same values and report to the same handlers. Each card takes its values from state, reading them
 * during composition, and sends user actions to callbacks. The class stores nothing besides its
 * three constructor values.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/**
 * Column content of the profile screen; [classId] selects which section or card is drawn.
 */
class ProfileScreenColumnContent(
    val state: ProfileUiState,
    val callbacks: ProfileCallbacks,
    val classId: Int,
) {

    /**
     * Takes its arguments in the opposite order and fixes classId at 1, so an instance built this
     * way always draws the about card.
     */
    constructor(callbacks: ProfileCallbacks, state: ProfileUiState) : this(state, callbacks, 1)

    @Composable
    fun Content() {
        // No id is rejected: negative ids and ids of 13 or more, such as 99, fall through to
        // notificationsCard.
        when (classId) {
            0 -> attachmentAndDisplaySections()
            1 -> aboutCard()
            2 -> dataFreeWarningCard()
            3 -> compressionCard()
            4 -> themeCard()
            5 -> fontSizeCard()
            6 -> soundSettingsCard()
            7 -> quietHoursCard()
            8 -> locationCard()
            9 -> confirmMessagesCard()
            10 -> chatStatesCard()
            11 -> lastActivityCard()
            12 -> blocklistCard()
            else -> notificationsCard()
        }
    }

    /**
     * Sections appear in this fixed order. Every section after the first has a title, then an 8dp
     * spacer, then its card. Each card is another instance of this class with a different classId.
     */
    @Composable
    private fun attachmentAndDisplaySections() {
        // The nested instance is created inside the card's content lambda, so it exists only when
        // ProfileSectionCard composes that content.
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 2).Content() }
        SectionTitle(stringResource(R.string.pref_attachments), Modifier.padding(top = 20.dp))
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 3).Content() }
        SectionTitle(stringResource(R.string.profile_theme_heading), Modifier.padding(top = 20.dp))
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 4).Content() }
        SectionTitle(stringResource(R.string.pref_font_size), Modifier.padding(top = 20.dp))
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard { ProfileScreenColumnContent(state, callbacks, 5).Content() }
    }

    @Composable
    private fun aboutCard() {
        val style = ProfileNavRowTrailingIconStyle.ExternalLink
        // Each about row gets its own ProfileScreenLambda17 built from callbacks and a distinct
        // integer (0 to 3 here, 15 and 16 in the quiet hours card). The same ExternalLink trailing
        // style is shared by all four rows.
        ProfileNavRow(stringResource(R.string.help), ProfileScreenLambda17(callbacks, 0), Icons.Filled.Headset, trailingIconStyle = style)
        ProfileSectionDivider()
        ProfileNavRow(stringResource(R.string.profile_questions_title), ProfileScreenLambda17(callbacks, 1), Icons.Filled.QuestionMark, trailingIconStyle = style)
        ProfileSectionDivider()
        ProfileNavRow(stringResource(R.string.profile_terms_title), ProfileScreenLambda17(callbacks, 2), Icons.Filled.Description, trailingIconStyle = style)
        ProfileSectionDivider()
        // Unlike the other about rows, the version row also shows a summary and state.versionName
        ProfileNavRow(
            stringResource(R.string.profile_app_version_title), ProfileScreenLambda17(callbacks, 3), Icons.Filled.PhoneAndroid,
            stringResource(R.string.profile_app_version_summary), state.versionName, style,
        )
    }

    @Composable
    private fun dataFreeWarningCard() {
        // The switch's checked value is state.warnWhenNotDatafree, and each new value is passed
        // straight to onWarnWhenNotDatafreeChanged.
        ProfileSwitchRow(
            stringResource(R.string.profile_settings_warn_when_not_datafree_title), state.warnWhenNotDatafree,
            { callbacks.onWarnWhenNotDatafreeChanged(it) }, Icons.Filled.Notifications,
        )
    }

    @Composable
    private fun compressionCard() {
        // Options are all ProfilePictureCompression entries in declaration order, and each label
        // comes from that entry's labelResId.
        ProfileSegmentedSelector(
            stringResource(R.string.pref_picture_compression), ProfilePictureCompression.entries,
            state.pictureCompression, { callbacks.onPictureCompressionSelected(it) },
        ) { stringResource(it.labelResId) }
        ProfileSectionDivider()
        ProfileSegmentedSelector(
            stringResource(R.string.pref_video_compression), ProfileVideoCompression.entries,
            state.videoCompression, { callbacks.onVideoCompressionSelected(it) },
        ) {
            // This when is an exhaustive expression over the enum, so a new
            // ProfileVideoCompression constant will not compile until a label is added here.
            stringResource(
                when (it) {
                    ProfileVideoCompression.Video360p -> R.string.video_360p
                    ProfileVideoCompression.Video720p -> R.string.video_720p
                    ProfileVideoCompression.VideoOriginal -> R.string.profile_video_original
                },
            )
        }
    }

    @Composable
    private fun themeCard() {
        // The arguments are the title, the options in declaration order, the current mode, a label
        // for each mode, and an icon drawn from the mode and its selected flag. The trailing
        // lambda receives the chosen mode.
        ProfileSelectableGroup(
            stringResource(R.string.pref_display_mode), ProfileThemeMode.entries, state.themeMode,
            {
                // Like the video labels, this when must cover every ProfileThemeMode, so adding a
                // mode requires adding its label.
                stringResource(
                    when (it) {
                        ProfileThemeMode.Light -> R.string.light
                        ProfileThemeMode.Dark -> R.string.dark
                        ProfileThemeMode.System -> R.string.profile_theme_use_device_settings
                    },
                )
            }, { mode, selected -> ProfileThemeModeIcon(mode, selected) },
        ) { callbacks.onThemeSelected(it) }
    }

    @Composable
    private fun fontSizeCard() {
        // Same structure as the theme card, but each label comes from the size's own labelResId,
        // so there is no when to update for new sizes.
        ProfileSelectableGroup(
            stringResource(R.string.pref_font_size), ProfileFontSize.entries, state.fontSize,
            { stringResource(it.labelResId) }, { size, selected -> ProfileFontSizeOptionIcon(size, selected) },
        ) { callbacks.onFontSizeSelected(it) }
    }

    @Composable
    private fun soundSettingsCard() {
        // state.notificationsEnabled is passed where other rows pass quietHours.enabled: the sound
        // settings only matter while notifications are shown.
        ProfileNavRow(
            stringResource(R.string.pref_more_notification_settings), { callbacks.onOpenSoundSettings() }, Icons.Filled.VolumeUp,
            stringResource(R.string.pref_more_notification_settings_summary), null,
            ProfileNavRowTrailingIconStyle.ExternalLink, state.notificationsEnabled,
        )
    }

    @Composable
    private fun quietHoursCard() {
        // Read once, so the switch and both time rows are drawn from the same QuietHours value.
        val quietHours = state.quietHours
        // The time rows are enabled by quietHours.enabled, so they follow the switch state.
        ProfileSwitchRow(
            stringResource(R.string.title_pref_enable_quiet_hours), quietHours.enabled,
            { callbacks.onQuietHoursEnabledChanged(it) }, Icons.Filled.NotificationsOff,
            stringResource(R.string.pref_quiet_hours_summary),
        )
        ProfileSectionDivider()
        ProfileNavRow(
            stringResource(R.string.title_pref_quiet_hours_start_time), ProfileScreenLambda17(callbacks, 15), Icons.Filled.Schedule,
            value = formatTime(quietHours.startMinutes), enabled = quietHours.enabled,
        )
        ProfileSectionDivider()
        ProfileNavRow(
            stringResource(R.string.title_pref_quiet_hours_end_time), ProfileScreenLambda17(callbacks, 16), Icons.Filled.Schedule,
            value = formatTime(quietHours.endMinutes), enabled = quietHours.enabled,
        )
    }

    /**
     * Maps a minute count onto a 24-hour clock and returns it as HH:MM with two digits in each
     * part. For example, 1500 gives 60 and then "01:00", and 1439 gives "23:59".
     */
    private fun formatTime(minutes: Int): String {
        // Kotlin's % keeps the sign of the dividend, so -30 % 1440 is -30. The next step turns it
        // into 1410, which is "23:30".
        var dayMinutes = minutes % 1440
        if (dayMinutes < 0) {
            dayMinutes += 1440
        }
        // At this point dayMinutes is in 0..1439, so the hour is 0..23 and the minute is 0..59.
        return String.format("%02d:%02d", dayMinutes / 60, dayMinutes % 60)
    }

    @Composable
    private fun locationCard() {
        // Read once, so every isSelected comparison below checks against the same choice.
        val locationChoice = state.locationChoice
        // Always is offered only where the device supports it; exactly one option is selected
        // when locationChoice matches one of them.
        val options = listOf(
            ProfileLocationOption(ProfileLocationChoice.WhileUsingApp, true, locationChoice == ProfileLocationChoice.WhileUsingApp),
            ProfileLocationOption(ProfileLocationChoice.Always, state.supportsAlwaysOnLocation, locationChoice == ProfileLocationChoice.Always),
            ProfileLocationOption(ProfileLocationChoice.Never, true, locationChoice == ProfileLocationChoice.Never),
        )
        // The list order fixes the row order: while using the app, then always, then never.
        options.forEachIndexed { index, option ->
            val label = stringResource(
                when (option.choice) {
                    ProfileLocationChoice.WhileUsingApp -> R.string.profile_location_while_using
                    ProfileLocationChoice.Always -> R.string.profile_location_always
                    ProfileLocationChoice.Never -> R.string.profile_location_never
                },
            )
            // Only the Always option can be disabled, and only then does it get a summary
            // explaining that it is unavailable. All other rows pass a null summary.
            val summary = if (option.choice == ProfileLocationChoice.Always && !option.isEnabled) {
                stringResource(R.string.profile_location_always_unavailable)
            } else {
                null
            }
            ProfileOptionRow(label, summary, option.isSelected, option.isEnabled) { callbacks.onLocationChoiceSelected(option.choice) }
            // Dividers go between rows only. With three options, a divider follows index 0 and
            // index 1 but not the last row.
            if (index < options.size - 1) {
                ProfileSectionDivider()
            }
        }
    }

    @Composable
    private fun confirmMessagesCard() {
        // The index given to PrivacyToggleLambda differs per toggle and does not follow card
        // order: 0 here, 1 for last activity, 2 for chat states.
        ProfileSwitchRow(
            stringResource(R.string.pref_confirm_messages), state.confirmMessages, PrivacyToggleLambda(callbacks, 0),
            Icons.Filled.DoneAll, stringResource(R.string.pref_confirm_messages_summary),
        )
    }

    @Composable
    private fun chatStatesCard() {
        // Uses index 2 with PrivacyToggleLambda, although this card's id (10) comes before last
        // activity (11).
        ProfileSwitchRow(
            stringResource(R.string.pref_chat_states), state.chatStates, PrivacyToggleLambda(callbacks, 2),
            Icons.Filled.MoreHoriz, stringResource(R.string.pref_chat_states_summary),
        )
    }

    @Composable
    private fun lastActivityCard() {
        ProfileSwitchRow(
            stringResource(R.string.pref_broadcast_last_activity), state.lastActivity, PrivacyToggleLambda(callbacks, 1),
            Icons.Filled.Visibility, stringResource(R.string.pref_broadcast_last_activity_summary),
        )
    }

    @Composable
    private fun blocklistCard() {
        // blockListCount is passed twice: once to select the plural form and once as the format
        // argument, so a count of 1 picks the singular form and shows 1.
        ProfileNavRow(
            pluralStringResource(R.plurals.view_block_contacts, state.identity.blockListCount, state.identity.blockListCount),
            { callbacks.onOpenBlocklist() }, Icons.Filled.Person,
        )
    }

    @Composable
    private fun notificationsCard() {
        ProfileSwitchRow(
            stringResource(R.string.profile_notifications_toggle_title), state.notificationsEnabled,
            { callbacks.onNotificationsEnabledChanged(it) }, Icons.Filled.Notifications,
            stringResource(R.string.profile_notifications_toggle_summary),
        )
        ProfileSectionDivider()
        // The row shows state.persistentNotification, and tapping it calls
        // onOpenForegroundNotificationSettings.
        PersistentNotificationRow(state.persistentNotification) { callbacks.onOpenForegroundNotificationSettings() }
        ProfileSectionDivider()
        ProfileNavRow(
            stringResource(R.string.profile_background_activity_title), { callbacks.onOpenBackgroundActivity() },
            Icons.Filled.PhoneAndroid, stringResource(R.string.profile_background_activity_summary),
            stringResource(
                if (state.backgroundActivityEnabled) {
                    R.string.profile_background_activity_enabled
                } else {
                    R.string.profile_background_activity_disabled
                },
            ),
            ProfileNavRowTrailingIconStyle.ExternalLink,
        )
    }
}
