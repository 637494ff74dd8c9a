/*
 * Zero-argument callable bound to a ProfileBackupHandler that begins a device backup: the
 * create-backup dialog opens directly only when requestLegacyStoragePermissionIfNeeded returns
 * false for BackupToDevice; otherwise branch 2 of MyProfileFragmentLambda8 can open it after a
 * grant.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MyProfileFragmentCallbacksClosure24(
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
        if (!receiver.requestLegacyStoragePermissionIfNeeded(
                ProfileBackupHandler.StoragePermissionAction.BackupToDevice,
            )
        ) {
            receiver.showCreateDialog()
        }
    }
}
