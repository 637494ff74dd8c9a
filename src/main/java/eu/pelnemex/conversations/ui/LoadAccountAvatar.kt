/*
 * Fills a bitmap state with an account's avatar, doing the service read on the IO dispatcher and
 * writing the result back in the caller's context.
 */
package eu.pelnemex.conversations.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AvatarService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAccountAvatar(
    state: MutableState<Bitmap?>,
    avatarService: AvatarService?,
    account: Account,
    avatarSizePx: Int,
) {
    // A state that already holds a bitmap is left as it is.
    if (state.value != null) return
    // Without a service, the state stays unchanged.
    if (avatarService == null) return
    val loadedBitmap =
        withContext(Dispatchers.IO) {
            loadAvatarBitmap(avatarService, account, avatarSizePx)
        }
    // A null result leaves the state null, so a later call tries again.
    state.value = loadedBitmap
}

/** The account's avatar at the given size, read through the avatar service (not the cache-only lookup). */
private fun loadAvatarBitmap(avatarService: AvatarService, account: Account, avatarSizePx: Int): Bitmap? =
    avatarService.get(account, avatarSizePx, false)
