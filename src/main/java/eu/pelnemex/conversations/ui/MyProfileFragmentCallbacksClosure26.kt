/*
 * Zero-argument callable that starts a restore from device storage when
 * requestLegacyStoragePermissionIfNeeded returns false for RestoreFromDevice.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MyProfileFragmentCallbacksClosure26(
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
        if (
            !receiver.requestLegacyStoragePermissionIfNeeded(
                ProfileBackupHandler.StoragePermissionAction.RestoreFromDevice,
            )
        ) {
            receiver.getLatestBackupFile()?.let(receiver.showRestoreDialog)
                ?: receiver.backupFilePickerLauncher.launch("*/*")
        }
    }
}
