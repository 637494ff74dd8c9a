/*
 * Zero-argument callable that starts a Google Drive backup through its ProfileBackupHandler
 * receiver, calling startBackupToGoogleDrive right away only when
 * requestLegacyStoragePermissionIfNeeded returns false for BackupToGoogleDrive.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MyProfileFragmentCallbacksClosure25(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    override fun invoke() {
        val receiver = this.receiver as ProfileBackupHandler
        // The upload helper goes into BackupUploadServiceRegistry before the permission check, so
        // it is set both when the backup starts at once and when it is deferred behind a
        // permission prompt.
        BackupUploadServiceRegistry.backupHelper = receiver.getBackupUploadHelper()
        if (
            !receiver.requestLegacyStoragePermissionIfNeeded(
                ProfileBackupHandler.StoragePermissionAction.BackupToGoogleDrive,
            )
        ) {
            receiver.startBackupToGoogleDrive()
        }
    }
}
