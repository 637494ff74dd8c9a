/*
 * A null onDeviceBackup means no on-device backup is known.
 */
package eu.pelnemex.conversations.ui.profile.backup

data class ProfileBackupUiState(val onDeviceBackup: ProfileBackupFileState?)
