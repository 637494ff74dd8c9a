package eu.pelnemex.conversations.ui.profile

import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupUiState
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel

/**
 * Immutable snapshot of the profile screen; a change means copying with new values. Only identity
 * must be supplied: MyProfileFragment starts from the defaults and its refresh fills the rest.
 */
data class ProfileUiState(
    val currentRoute: ProfileRoute = ProfileRoute.Home,
    val canNavigateBack: Boolean = false,
    val isLoading: Boolean = false,
    val identity: ProfileIdentityState,
    val notificationsEnabled: Boolean = false,
    val persistentNotification: ForegroundNotificationChannel.Visibility = ForegroundNotificationChannel.Visibility.Unsupported,
    val backgroundActivityEnabled: Boolean = false,
    val hasBatteryOptimizationWarning: Boolean = false,
    val quietHours: ProfileQuietHoursState = ProfileQuietHoursState(false, 0, 0),
    val locationChoice: ProfileLocationChoice = ProfileLocationChoice.Never,
    val supportsAlwaysOnLocation: Boolean = false,
    val confirmMessages: Boolean = false,
    val chatStates: Boolean = false,
    val lastActivity: Boolean = false,
    val warnWhenNotDatafree: Boolean = false,
    val backup: ProfileBackupUiState = ProfileBackupUiState(null),
    val pictureCompression: ProfilePictureCompression = ProfilePictureCompression.Auto,
    val videoCompression: ProfileVideoCompression = ProfileVideoCompression.Video360p,
    val themeMode: ProfileThemeMode = ProfileThemeMode.System,
    val fontSize: ProfileFontSize = ProfileFontSize.Small,
    val isDebugEnabled: Boolean = false,
    val versionName: String = "8.7.0",
)
