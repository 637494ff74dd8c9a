package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import coil3.size.DimensionKt
import coil3.util.LifecyclesKt
import coil3.util.UtilsKt
import com.google.android.datatransport.runtime.`TransportImpl$$ExternalSyntheticLambda0`
import com.google.common.primitives.Ints
import io.sentry.DateUtils
import io.sentry.SentryUUID
import io.sentry.SentryValues
import kotlin.ExceptionsKt
import kotlin.collections.CollectionsKt__IterablesKt
import kotlin.math.MathKt
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import nu.bi.moya.R
import rocks.xmpp.addr.`Jid$_CC`

/**
 * Column content of the profile screen; [classId] selects which section or card is drawn.
 */
class ProfileScreenColumnContent(
    val state: ProfileUiState,
    val callbacks: ProfileCallbacks,
    val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * This constructor fixes classId at 1, so instances built through it always draw the about
     * card.
     */
    constructor(callbacks: ProfileCallbacks, state: ProfileUiState) : this(state, callbacks, 1)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as GapComposer
        val changed = p3 as Int
        // Skips the body when bit 0 of the changed mask is clear and bits 0 and 4 together equal
        // 16, meaning no parameter changed. shouldExecute can still force a run, and the group end
        // must then be skipped so the slot table stays balanced.
        if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            composer.skipToGroupEnd()
            return Unit
        }
        // classId picks the section. Any value outside 0..12 falls through to the notifications
        // card.
        when (classId) {
            0 -> attachmentAndDisplaySections(composer)
            1 -> aboutCard(composer)
            2 -> dataFreeWarningCard(composer)
            3 -> compressionCard(composer)
            4 -> themeCard(composer)
            5 -> fontSizeCard(composer)
            6 -> soundSettingsCard(composer)
            7 -> quietHoursCard(composer)
            // locationCard reports an unknown choice by returning false. In that case this returns
            // null instead of Unit.
            8 -> if (!locationCard(composer)) return null
            9 -> confirmMessagesCard(composer)
            10 -> chatStatesCard(composer)
            11 -> lastActivityCard(composer)
            12 -> blocklistCard(composer)
            else -> notificationsCard(composer)
        }
        return Unit
    }

    /**
     * Sections appear in this fixed order. Every section after the first has a title, then an 8dp
     * spacer, then its card. Each card is another instance of this class with a different classId,
     * wrapped in a remembered composable lambda keyed by a fixed number.
     */
    private fun attachmentAndDisplaySections(composer: GapComposer) {
        ProfileComponentsKt.ProfileSectionCard(
            Expect_jvmKt.rememberComposableLambda(1956362589, ProfileScreenColumnContent(state, callbacks, 2), composer),
            composer, 6)
        val companion = Modifier.Companion
        ProfileComponentsKt.SectionTitle(
            `Jid$_CC`.m(companion, 20.0f, composer, R.string.pref_attachments, composer), composer, 0)
        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8.0f))
        ProfileComponentsKt.ProfileSectionCard(
            Expect_jvmKt.rememberComposableLambda(1587275142, ProfileScreenColumnContent(state, callbacks, 3), composer),
            composer, 6)
        ProfileComponentsKt.SectionTitle(
            `Jid$_CC`.m(companion, 20.0f, composer, R.string.profile_theme_heading, composer), composer, 0)
        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8.0f))
        ProfileComponentsKt.ProfileSectionCard(
            Expect_jvmKt.rememberComposableLambda(1171948325, ProfileScreenColumnContent(state, callbacks, 4), composer),
            composer, 6)
        ProfileComponentsKt.SectionTitle(
            `Jid$_CC`.m(companion, 20.0f, composer, R.string.pref_font_size, composer), composer, 0)
        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8.0f))
        ProfileComponentsKt.ProfileSectionCard(
            Expect_jvmKt.rememberComposableLambda(756621508, ProfileScreenColumnContent(state, callbacks, 5), composer),
            composer, 6)
    }

    private fun aboutCard(composer: GapComposer) {
        // The icon is built once and cached for later use
        var headset = UtilsKt._headset
        // The icon is built on first use and stored in a shared field. Later calls reuse it
        // without rebuilding the path.
        if (headset == null) {
            val builder = ImageVector.Builder("Filled.Headset", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = `Modifier$_CC`.m(12.0f, 1.0f)
            path.curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
            path.verticalLineToRelative(7.0f)
            path.curveToRelative(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
            path.horizontalLineToRelative(3.0f)
            path.verticalLineToRelative(-8.0f)
            path.horizontalLineTo(5.0f)
            path.verticalLineToRelative(-2.0f)
            path.curveToRelative(0.0f, -3.87f, 3.13f, -7.0f, 7.0f, -7.0f)
            path.reflectiveCurveToRelative(7.0f, 3.13f, 7.0f, 7.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineToRelative(-4.0f)
            path.verticalLineToRelative(8.0f)
            path.horizontalLineToRelative(3.0f)
            path.curveToRelative(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f)
            path.verticalLineToRelative(-7.0f)
            path.curveToRelative(0.0f, -4.97f, -4.03f, -9.0f, -9.0f, -9.0f)
            path.close()
            // The path is added with a solid black fill at full alpha. Tinting is left to whoever
            // draws the vector.
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            headset = builder.build()
            UtilsKt._headset = headset
        }
        val helpTitle = MathKt.stringResource(R.string.help, composer)
        var onHelp = composer.rememberedValue()
        // The click lambda is remembered across recompositions. It is rebuilt when callbacks is a
        // different instance or nothing has been stored yet, so rows do not see a new lambda on
        // every pass.
        if (composer.changedInstance(callbacks) || onHelp === Composer.Companion.Empty) {
            onHelp = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 0)
            composer.updateRememberedValue(onHelp)
        }
        val style = ProfileNavRowTrailingIconStyle.ExternalLink
        // This row has no summary and no trailing value. It opens as an external link.
        ProfileComponentsKt.ProfileNavRow(headset, helpTitle, null, null, style, false, onHelp as Function0<*>,
            composer, 24576, 44)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)

        var questionMark = Ints._questionMark
        if (questionMark == null) {
            val builder = ImageVector.Builder("Filled.QuestionMark", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = `Modifier$_CC`.m(11.07f, 12.85f)
            path.curveToRelative(0.77f, -1.39f, 2.25f, -2.21f, 3.11f, -3.44f)
            path.curveToRelative(0.91f, -1.29f, 0.4f, -3.7f, -2.18f, -3.7f)
            path.curveToRelative(-1.69f, 0.0f, -2.52f, 1.28f, -2.87f, 2.34f)
            path.lineTo(6.54f, 6.96f)
            path.curveTo(7.25f, 4.83f, 9.18f, 3.0f, 11.99f, 3.0f)
            path.curveToRelative(2.35f, 0.0f, 3.96f, 1.07f, 4.78f, 2.41f)
            path.curveToRelative(0.7f, 1.15f, 1.11f, 3.3f, 0.03f, 4.9f)
            path.curveToRelative(-1.2f, 1.77f, -2.35f, 2.31f, -2.97f, 3.45f)
            path.curveToRelative(-0.25f, 0.46f, -0.35f, 0.76f, -0.35f, 2.24f)
            path.horizontalLineToRelative(-2.89f)
            path.curveTo(10.58f, 15.22f, 10.46f, 13.95f, 11.07f, 12.85f)
            path.close()
            path.moveTo(14.0f, 20.0f)
            path.curveToRelative(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
            path.reflectiveCurveToRelative(-2.0f, -0.9f, -2.0f, -2.0f)
            path.curveToRelative(0.0f, -1.1f, 0.9f, -2.0f, 2.0f, -2.0f)
            path.reflectiveCurveTo(14.0f, 18.9f, 14.0f, 20.0f)
            path.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            questionMark = builder.build()
            Ints._questionMark = questionMark
        }
        val questionsTitle = MathKt.stringResource(R.string.profile_questions_title, composer)
        var onQuestions = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onQuestions === Composer.Companion.Empty) {
            onQuestions = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 1)
            composer.updateRememberedValue(onQuestions)
        }
        ProfileComponentsKt.ProfileNavRow(questionMark, questionsTitle, null, null, style, false,
            onQuestions as Function0<*>, composer, 24576, 44)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)

        val description = ExceptionsKt.getDescription()
        val termsTitle = MathKt.stringResource(R.string.profile_terms_title, composer)
        var onTerms = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onTerms === Composer.Companion.Empty) {
            onTerms = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 2)
            composer.updateRememberedValue(onTerms)
        }
        // The terms row uses the same trailing style and the same remember pattern as the help
        // row, with a different callback index.
        ProfileComponentsKt.ProfileNavRow(description, termsTitle, null, null, style, false, onTerms as Function0<*>,
            composer, 24576, 44)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)

        val phoneAndroid = UtilsKt.getPhoneAndroid()
        val versionTitle = MathKt.stringResource(R.string.profile_app_version_title, composer)
        val versionSummary = MathKt.stringResource(R.string.profile_app_version_summary, composer)
        val versionName = state.versionName
        var onVersion = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onVersion === Composer.Companion.Empty) {
            onVersion = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 3)
            composer.updateRememberedValue(onVersion)
        }
        // Unlike the other about rows, the version row also shows a summary and state.versionName
        // as its trailing value.
        ProfileComponentsKt.ProfileNavRow(phoneAndroid, versionTitle, versionSummary, versionName, style, false,
            onVersion as Function0<*>, composer, 24576, 32)
    }

    private fun dataFreeWarningCard(composer: GapComposer) {
        ProfileComponentsKt.ProfileSwitchRow(DimensionKt.getNotifications(),
            MathKt.stringResource(R.string.profile_settings_warn_when_not_datafree_title, composer),
            null, state.warnWhenNotDatafree, callbacks.onWarnWhenNotDatafreeChanged, null, composer, 0, 36)
    }

    private fun compressionCard(composer: GapComposer) {
        val pictureTitle = MathKt.stringResource(R.string.pref_picture_compression, composer)
        // Choices come from every entry of the enum, in declaration order. The selected segment is
        // state.pictureCompression.
        ProfileComponentsKt.ProfileSegmentedSelector(pictureTitle, ProfilePictureCompression.entries,
            state.pictureCompression, callbacks.onPictureCompressionSelected,
            `ProfileScreenKt$$ExternalSyntheticLambda38`(0), composer, 0)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)
        val videoTitle = MathKt.stringResource(R.string.pref_video_compression, composer)
        ProfileComponentsKt.ProfileSegmentedSelector(videoTitle, ProfileVideoCompression.entries,
            state.videoCompression, callbacks.onVideoCompressionSelected,
            `ProfileScreenKt$$ExternalSyntheticLambda38`(18), composer, 0)
    }

    private fun themeCard(composer: GapComposer) {
        val title = MathKt.stringResource(R.string.pref_display_mode, composer)
        // Theme modes are listed explicitly as Light, Dark, System rather than from entries, which
        // fixes their display order.
        val modes = CollectionsKt__IterablesKt.listOf(
            arrayOf(ProfileThemeMode.Light, ProfileThemeMode.Dark, ProfileThemeMode.System))
        ProfileComponentsKt.ProfileSelectableGroup(title, modes, state.themeMode,
            `ProfileScreenKt$$ExternalSyntheticLambda38`(19),
            `ComposableSingletons$ProfileScreenKt`.`_lambda$_59310029`, callbacks.onThemeSelected, composer, 24624)
    }

    private fun fontSizeCard(composer: GapComposer) {
        val title = MathKt.stringResource(R.string.pref_font_size, composer)
        // Font sizes use every enum entry, so adding an entry adds a choice here.
        ProfileComponentsKt.ProfileSelectableGroup(title, ProfileFontSize.entries, state.fontSize,
            `ProfileScreenKt$$ExternalSyntheticLambda38`(20),
            `ComposableSingletons$ProfileScreenKt`.`lambda$345413458`, callbacks.onFontSizeSelected, composer, 24576)
    }

    private fun soundSettingsCard(composer: GapComposer) {
        var volumeUp = Ints._volumeUp
        if (volumeUp == null) {
            // The true flag lets this icon mirror in right-to-left layouts. The other icons here
            // pass false.
            val builder = ImageVector.Builder("AutoMirrored.Filled.VolumeUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
            val fill = SolidColor(Color.Black)
            val path = SentryValues(1)
            path.moveTo(3.0f, 9.0f)
            path.verticalLineToRelative(6.0f)
            path.horizontalLineToRelative(4.0f)
            path.lineToRelative(5.0f, 5.0f)
            path.lineTo(12.0f, 4.0f)
            path.lineTo(7.0f, 9.0f)
            path.lineTo(3.0f, 9.0f)
            path.close()
            path.moveTo(16.5f, 12.0f)
            path.curveToRelative(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
            path.verticalLineToRelative(8.05f)
            path.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
            path.close()
            path.moveTo(14.0f, 3.23f)
            path.verticalLineToRelative(2.06f)
            path.curveToRelative(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f)
            path.reflectiveCurveToRelative(-2.11f, 5.85f, -5.0f, 6.71f)
            path.verticalLineToRelative(2.06f)
            path.curveToRelative(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f)
            path.reflectiveCurveToRelative(-2.99f, -7.86f, -7.0f, -8.77f)
            path.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            volumeUp = builder.build()
            Ints._volumeUp = volumeUp
        }
        val title = MathKt.stringResource(R.string.pref_more_notification_settings, composer)
        val summary = MathKt.stringResource(R.string.pref_more_notification_settings_summary, composer)
        // state.notificationsEnabled is passed where other rows pass false or quietHours.enabled.
        // It ties this row to the notifications switch.
        ProfileComponentsKt.ProfileNavRow(volumeUp, title, summary, null,
            ProfileNavRowTrailingIconStyle.ExternalLink, state.notificationsEnabled, callbacks.onOpenSoundSettings,
            composer, 24576, 8)
    }

    private fun quietHoursCard(composer: GapComposer) {
        val quietHours = state.quietHours
        // Quiet hours show one switch followed by start and end rows. The time rows take
        // quietHours.enabled in the same position, so they follow the switch state.
        ProfileComponentsKt.ProfileSwitchRow(MathKt.getNotificationsOff(),
            MathKt.stringResource(R.string.title_pref_enable_quiet_hours, composer),
            MathKt.stringResource(R.string.pref_quiet_hours_summary, composer), quietHours.enabled,
            callbacks.onQuietHoursEnabledChanged, null, composer, 0, 32)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)

        val startIcon = MathKt.getNotificationsOff()
        val startTitle = MathKt.stringResource(R.string.title_pref_quiet_hours_start_time, composer)
        // startMinutes may be negative or above a day. formatTime wraps it either way.
        val startTime = formatTime(quietHours.startMinutes)
        var onStart = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onStart === Composer.Companion.Empty) {
            // Start and end use different callback indices, 15 and 16. Swapping them would open
            // the wrong picker.
            onStart = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 15)
            composer.updateRememberedValue(onStart)
        }
        ProfileComponentsKt.ProfileNavRow(startIcon, startTitle, null, startTime, null, quietHours.enabled,
            onStart as Function0<*>, composer, 0, 20)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)

        val endIcon = MathKt.getNotificationsOff()
        val endTitle = MathKt.stringResource(R.string.title_pref_quiet_hours_end_time, composer)
        val endTime = formatTime(quietHours.endMinutes)
        var onEnd = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onEnd === Composer.Companion.Empty) {
            onEnd = `ProfileScreenKt$$ExternalSyntheticLambda17`(callbacks, 16)
            composer.updateRememberedValue(onEnd)
        }
        ProfileComponentsKt.ProfileNavRow(endIcon, endTitle, null, endTime, null, quietHours.enabled,
            onEnd as Function0<*>, composer, 0, 20)
    }

    // Minutes after midnight as HH:mm, wrapped into a single day
    private fun formatTime(minutes: Int): String {
        // Wraps any minute count into 0..1439, so 1500 becomes 60, which shows as "01:00".
        var dayMinutes = minutes % 1440
        // Kotlin's % keeps the sign of the dividend. So -30 % 1440 is -30, and adding 1440 gives
        // 1410, which shows as "23:30".
        if (dayMinutes < 0) {
            dayMinutes += 1440
        }
        // Both fields are zero-padded to two digits. Hours are always 0..23 after the wrap above.
        return String.format("%02d:%02d", dayMinutes / 60, dayMinutes % 60)
    }

    // Returns false when an option has an unknown choice
    private fun locationCard(composer: GapComposer): Boolean {
        val locationChoice = state.locationChoice
        val supportsAlwaysOnLocation = state.supportsAlwaysOnLocation
        // List order is display order. Only Always can be disabled, and only through
        // supportsAlwaysOnLocation. Exactly one option is selected when locationChoice matches one
        // of the three.
        val options = CollectionsKt__IterablesKt.listOf(arrayOf(
            ProfileLocationOption(ProfileLocationChoice.WhileUsingApp, true,
                locationChoice == ProfileLocationChoice.WhileUsingApp),
            ProfileLocationOption(ProfileLocationChoice.Always, supportsAlwaysOnLocation,
                locationChoice == ProfileLocationChoice.Always),
            ProfileLocationOption(ProfileLocationChoice.Never, true,
                locationChoice == ProfileLocationChoice.Never)))
        options.forEachIndexed { index, item ->
            val option = item as ProfileLocationOption
            val groupKey: Int
            val labelRes: Int
            when (option.choice.ordinal) {
                0 -> {
                    // Each choice gets its own fixed group key for its label. Changing a key
                    // changes group identity and loses remembered state under it.
                    groupKey = -524690116
                    labelRes = R.string.profile_location_while_using
                }
                1 -> {
                    groupKey = -524685833
                    labelRes = R.string.profile_location_always
                }
                2 -> {
                    groupKey = -524681738
                    labelRes = R.string.profile_location_never
                }
                else -> {
                    // An ordinal outside 0..2 still opens and closes a replace group, so the group
                    // count stays balanced before bailing out.
                    composer.startReplaceGroup(-524693248)
                    composer.end(false)
                    `TransportImpl$$ExternalSyntheticLambda0`.m()
                    // Any rows already drawn stay emitted. The whole call then yields null through
                    // invoke.
                    return false
                }
            }
            val label = `Jid$_CC`.m(composer, groupKey, labelRes, composer, false)
            var summary: String? = null
            // The unavailable note appears only when Always is present but disabled.
            if (option.choice == ProfileLocationChoice.Always && !option.isEnabled) {
                summary = `Jid$_CC`.m(composer, 914910551, R.string.profile_location_always_unavailable,
                    composer, false)
            } else {
                // This empty group matches the group opened on the summary branch. Both paths then
                // have the same group shape at this position.
                composer.startReplaceGroup(915044967)
                composer.end(false)
            }
            // `or` rather than `||` runs both changedInstance calls every time. Each call reads
            // its own slot, so skipping the second one would shift the slots read afterwards.
            val changed = composer.changedInstance(callbacks) or composer.changedInstance(option)
            var onSelect = composer.rememberedValue()
            // The Empty sentinel means no value has been remembered yet, as on first composition.
            // The lambda is rebuilt only then or when callbacks or this option instance changes.
            if (changed || onSelect === Composer.Companion.Empty) {
                onSelect = `Regex$$ExternalSyntheticLambda0`(callbacks, 11, option)
                composer.updateRememberedValue(onSelect)
            }
            ProfileComponentsKt.ProfileOptionRow(label, summary, option.isSelected, option.isEnabled,
                onSelect as Function0<*>, null, composer, 0, 32)
            // Dividers go only between rows, never after the last one. Three options give two
            // dividers.
            if (index < options.size - 1) {
                // The two group keys keep the with-divider and without-divider layouts as distinct
                // groups. Flipping between them then replaces content instead of reusing
                // mismatched slots.
                composer.startReplaceGroup(915331872)
                ProfileComponentsKt.ProfileSectionDivider(0, composer)
            } else {
                composer.startReplaceGroup(915357819)
            }
            composer.end(false)
        }
        return true
    }

    private fun confirmMessagesCard(composer: GapComposer) {
        var doneAll = SentryUUID._doneAll
        if (doneAll == null) {
            val builder = ImageVector.Builder("Filled.DoneAll", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = SentryValues(1)
            path.moveTo(18.0f, 7.0f)
            path.lineToRelative(-1.41f, -1.41f)
            path.lineToRelative(-6.34f, 6.34f)
            path.lineToRelative(1.41f, 1.41f)
            path.lineTo(18.0f, 7.0f)
            path.close()
            path.moveTo(22.24f, 5.59f)
            path.lineTo(11.66f, 16.17f)
            path.lineTo(7.48f, 12.0f)
            path.lineToRelative(-1.41f, 1.41f)
            path.lineTo(11.66f, 19.0f)
            path.lineToRelative(12.0f, -12.0f)
            path.lineToRelative(-1.42f, -1.41f)
            path.close()
            path.moveTo(0.41f, 13.41f)
            path.lineTo(6.0f, 19.0f)
            path.lineToRelative(1.41f, -1.41f)
            path.lineTo(1.83f, 12.0f)
            path.lineTo(0.41f, 13.41f)
            path.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            doneAll = builder.build()
            SentryUUID._doneAll = doneAll
        }
        val title = MathKt.stringResource(R.string.pref_confirm_messages, composer)
        val summary = MathKt.stringResource(R.string.pref_confirm_messages_summary, composer)
        var onChanged = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onChanged === Composer.Companion.Empty) {
            // The three switch cards share one lambda type with indices 0, 2 and 1 for confirm,
            // chat states and last activity. Each index must stay paired with its card.
            onChanged = `ProfileSubScreensKt$$ExternalSyntheticLambda21`(callbacks, 0)
            composer.updateRememberedValue(onChanged)
        }
        ProfileComponentsKt.ProfileSwitchRow(doneAll, title, summary, state.confirmMessages,
            onChanged as Function1<*, *>, null, composer, 0, 32)
    }

    private fun chatStatesCard(composer: GapComposer) {
        var moreHoriz = Ints._moreHoriz
        if (moreHoriz == null) {
            val builder = ImageVector.Builder("Filled.MoreHoriz", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = `Modifier$_CC`.m(6.0f, 10.0f)
            path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
            path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
            path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
            path.close()
            path.moveTo(18.0f, 10.0f)
            path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
            path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
            path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
            path.close()
            path.moveTo(12.0f, 10.0f)
            path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
            path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
            path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
            path.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            moreHoriz = builder.build()
            Ints._moreHoriz = moreHoriz
        }
        val title = MathKt.stringResource(R.string.pref_chat_states, composer)
        val summary = MathKt.stringResource(R.string.pref_chat_states_summary, composer)
        var onChanged = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onChanged === Composer.Companion.Empty) {
            onChanged = `ProfileSubScreensKt$$ExternalSyntheticLambda21`(callbacks, 2)
            composer.updateRememberedValue(onChanged)
        }
        ProfileComponentsKt.ProfileSwitchRow(moreHoriz, title, summary, state.chatStates,
            onChanged as Function1<*, *>, null, composer, 0, 32)
    }

    private fun lastActivityCard(composer: GapComposer) {
        var visibility = DateUtils._visibility
        if (visibility == null) {
            val builder = ImageVector.Builder("Filled.Visibility", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Color.Black)
            val path = `Modifier$_CC`.m(12.0f, 4.5f)
            path.curveTo(7.0f, 4.5f, 2.73f, 7.61f, 1.0f, 12.0f)
            path.curveToRelative(1.73f, 4.39f, 6.0f, 7.5f, 11.0f, 7.5f)
            path.reflectiveCurveToRelative(9.27f, -3.11f, 11.0f, -7.5f)
            path.curveToRelative(-1.73f, -4.39f, -6.0f, -7.5f, -11.0f, -7.5f)
            path.close()
            path.moveTo(12.0f, 17.0f)
            path.curveToRelative(-2.76f, 0.0f, -5.0f, -2.24f, -5.0f, -5.0f)
            path.reflectiveCurveToRelative(2.24f, -5.0f, 5.0f, -5.0f)
            path.reflectiveCurveToRelative(5.0f, 2.24f, 5.0f, 5.0f)
            path.reflectiveCurveToRelative(-2.24f, 5.0f, -5.0f, 5.0f)
            path.close()
            path.moveTo(12.0f, 9.0f)
            path.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
            path.reflectiveCurveToRelative(1.34f, 3.0f, 3.0f, 3.0f)
            path.reflectiveCurveToRelative(3.0f, -1.34f, 3.0f, -3.0f)
            path.reflectiveCurveToRelative(-1.34f, -3.0f, -3.0f, -3.0f)
            path.close()
            ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.values, fill, 1.0f, 2, 1.0f)
            visibility = builder.build()
            DateUtils._visibility = visibility
        }
        val title = MathKt.stringResource(R.string.pref_broadcast_last_activity, composer)
        val summary = MathKt.stringResource(R.string.pref_broadcast_last_activity_summary, composer)
        var onChanged = composer.rememberedValue()
        if (composer.changedInstance(callbacks) || onChanged === Composer.Companion.Empty) {
            onChanged = `ProfileSubScreensKt$$ExternalSyntheticLambda21`(callbacks, 1)
            composer.updateRememberedValue(onChanged)
        }
        ProfileComponentsKt.ProfileSwitchRow(visibility, title, summary, state.lastActivity,
            onChanged as Function1<*, *>, null, composer, 0, 32)
    }

    private fun blocklistCard(composer: GapComposer) {
        ProfileComponentsKt.ProfileNavRow(LifecyclesKt.getPerson(),
            MathKt.stringResource(R.string.view_block_contacts,
                arrayOf<Any?>(Integer.valueOf(state.identity.blockListCount)), composer), null, null,
            null, false, callbacks.onOpenBlocklist, composer, 0, 60)
    }

    private fun notificationsCard(composer: GapComposer) {
        ProfileComponentsKt.ProfileSwitchRow(DimensionKt.getNotifications(),
            MathKt.stringResource(R.string.profile_notifications_toggle_title, composer),
            MathKt.stringResource(R.string.profile_notifications_toggle_summary, composer),
            state.notificationsEnabled, callbacks.onNotificationsEnabledChanged, null, composer, 0, 32)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)
        // The persistent notification row sits between the main switch and the background activity
        // row, with dividers on both sides.
        ProfileSubScreensKt.PersistentNotificationRow(state.persistentNotification,
            callbacks.onOpenForegroundNotificationSettings, composer, 0)
        ProfileComponentsKt.ProfileSectionDivider(0, composer)
        val phoneAndroid = UtilsKt.getPhoneAndroid()
        val title = MathKt.stringResource(R.string.profile_background_activity_title, composer)
        val summary = MathKt.stringResource(R.string.profile_background_activity_summary, composer)
        val groupKey: Int
        val valueRes: Int
        // Each branch reads its label under its own group key. Toggling backgroundActivityEnabled
        // swaps groups instead of reusing the old one's slots.
        if (state.backgroundActivityEnabled) {
            groupKey = -853311411
            valueRes = R.string.profile_background_activity_enabled
        } else {
            groupKey = -853182420
            valueRes = R.string.profile_background_activity_disabled
        }
        val value = `Jid$_CC`.m(composer, groupKey, valueRes, composer, false)
        ProfileComponentsKt.ProfileNavRow(phoneAndroid, title, summary, value,
            ProfileNavRowTrailingIconStyle.ExternalLink, false, callbacks.onOpenBackgroundActivity, composer,
            24576, 32)
    }
}
