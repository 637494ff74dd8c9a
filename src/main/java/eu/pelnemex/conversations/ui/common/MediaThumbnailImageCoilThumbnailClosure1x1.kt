package eu.pelnemex.conversations.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

// Inside CoilThumbnail: requests a reload when the revision changed but the image has not loaded.
internal class MediaThumbnailImageCoilThumbnailClosure1x1(
    val revision: Long,
    val firstRevision: Long,
    val imageLoaded: MutableState<Boolean>,
    val retryToken: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Retries only when nothing has loaded yet and the revision differs from the first one
        // seen; changing the token triggers a reload.
        if (!imageLoaded.value && revision != firstRevision) {
            retryToken.intValue++
        }
    }
}
