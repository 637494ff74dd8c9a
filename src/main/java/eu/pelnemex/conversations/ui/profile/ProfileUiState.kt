package eu.pelnemex.conversations.ui.profile

import eu.pelnemex.conversations.ui.profile.backup.ProfileBackupUiState
import eu.pelnemex.conversations.ui.util.ForegroundNotificationChannel

/**
 * Immutable snapshot of the profile screen; a change means copying with new values. Only
 * isLoading, supportsAlwaysOnLocation and versionName have defaults, so every other field must be
 * supplied, and versionName stays "8.7.0" unless the caller passes one.
 */
data class ProfileUiState(
    val currentRoute: ProfileRoute,
    val canNavigateBack: Boolean,
    val isLoading: Boolean = false,
    val identity: ProfileIdentityState,
    val notificationsEnabled: Boolean,
    val persistentNotification: ForegroundNotificationChannel.Visibility,
    val backgroundActivityEnabled: Boolean,
    val hasBatteryOptimizationWarning: Boolean,
    val quietHours: ProfileQuietHoursState,
    val locationChoice: ProfileLocationChoice,
    val supportsAlwaysOnLocation: Boolean = false,
    val confirmMessages: Boolean,
    val chatStates: Boolean,
    val lastActivity: Boolean,
    val warnWhenNotDatafree: Boolean,
    val backup: ProfileBackupUiState,
    val pictureCompression: ProfilePictureCompression,
    val videoCompression: ProfileVideoCompression,
    val themeMode: ProfileThemeMode,
    val fontSize: ProfileFontSize,
    val isDebugEnabled: Boolean,
    val versionName: String = "8.7.0",
)
