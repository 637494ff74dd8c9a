/*
 * Zero-argument callable that asks the ProfileBackupHandler's restore helper to list available
 * backup files, passing true where MyProfileFragmentCallbacksClosure27 passes false.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.profile.ProfileBackupHandler
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MyProfileFragmentCallbacksClosure28(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    override fun invoke() {
        (this.receiver as ProfileBackupHandler).getRestoreHelper().listAvailableBackupFiles(true)
    }
}
