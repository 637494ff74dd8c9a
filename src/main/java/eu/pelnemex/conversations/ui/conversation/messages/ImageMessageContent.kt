/*
 * Renders an image or video message as a fixed-width rounded tile that shows the thumbnail, an
 * empty placeholder while a transfer is pending, or a failure tile. The file is found through the
 * composition-local resolver, and images must also pass the decodability probe. The retry counter
 * plus imageCacheVersion form one key that reruns the file lookup and clears the failure flag. A
 * thumbnail load error sets the flag, which switches the tile to the failure tile. Tapping that
 * tile calls onRetry and bumps the counter.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.common.MediaLoadFailureTile
import eu.pelnemex.conversations.ui.common.MediaThumbnailImage
import eu.pelnemex.conversations.ui.common.MediaTileState
import eu.pelnemex.conversations.ui.common.LocalMediaDecodableProbe
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt.LocalMessageFileResolver
import eu.pelnemex.conversations.utils.MessageMimeType

@Composable
fun ImageMessageContent(
    message: Message,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    imageCacheVersion: Long,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit
) {
    val params = message.fileParams
    // A missing or non-positive width or height falls back to 240, so an unknown size gives an
    // aspect of 1 and a square 240dp tile.
    val origW = if (params.width > 0) params.width else 240
    val origH = if (params.height > 0) params.height.toFloat() else 240f
    val aspect = origW / (if (origH < 1f) 1f else origH)
    val imgW = 240.dp
    // Width is always 240dp and height is 240 divided by the aspect, capped at 240. For example,
    // 480x240 gives aspect 2 and a height of 120dp, while 240x480 gives aspect 0.5, which computes
    // 480 and is capped to 240dp.
    val imgH = minOf(240f / aspect, 240f).dp

    val resolveFile = LocalMessageFileResolver.current
    val isDecodable = LocalMediaDecodableProbe.current

    // Incremented on retry so the file lookup and the failure flag below are recomputed.
    val retryCount = remember(message.uuid, message.relativeFilePath) { mutableIntStateOf(0) }
    // The sum changes whenever either the retry count or the cache version changes, and it keys
    // the remembered values below.
    val effectiveVersion = retryCount.intValue + imageCacheVersion

    val loadFailed = remember(message.uuid, message.relativeFilePath, effectiveVersion) { mutableStateOf(false) }

    val mimeStr = message.mimeType
    val isVideo = mimeStr?.startsWith("video/") == true

    // Yields null when no file resolves, when the file is missing or empty, or when a non-video
    // fails the probe; videos skip the probe.
    val thumbnailPath = remember(message.uuid, message.relativeFilePath, effectiveVersion) {
        val file = resolveFile(message)
        val path = file?.takeIf { it.exists() && it.length() > 0 }?.let {
            if (!isVideo && !isDecodable(it)) null else it.absolutePath
        }
        path
    }
    val isGif = MessageMimeType.of(message.mimeType) == MessageMimeType.IMAGE_GIF

    // Transfer statuses for which a placeholder is shown instead of the failure tile.
    val status = message.transferable?.status
    val isPending = status == 516 || status == 513 || status == 519
    val hasImage = thumbnailPath != null
    val state = when {
        // A readable image that has not errored shows media, no image with a pending status shows
        // the placeholder, and anything else, including an image whose load failed, shows the
        // failure tile.
        hasImage && !loadFailed.value -> MediaTileState.Media
        !hasImage && isPending -> MediaTileState.Transfer
        else -> MediaTileState.Failure
    }

    val clippedModifier = Modifier
        .widthIn(max = imgW)
        .width(imgW)
        .height(imgH)
        .clip(RoundedCornerShape(12.dp))
    val tileModifier = clippedModifier.messageContentClickable(onClick, onLongClick)

    when (state) {
        MediaTileState.Media -> MediaThumbnailImage(
            model = thumbnailPath!!,
            isVideo = isVideo,
            modifier = tileModifier,
            retryToken = effectiveVersion,
            isGif = isGif,
            onError = { loadFailed.value = true }
        )
        MediaTileState.Transfer -> {
            Box(modifier = tileModifier)
        }
        MediaTileState.Failure -> {
            // onRetry runs before the counter bump; the bump changes effectiveVersion, which
            // re-resolves the file and resets loadFailed.
            val retry: () -> Unit = remember(retryCount, onRetry) {
                {
                    onRetry()
                    retryCount.intValue += 1
                }
            }
            MediaLoadFailureTile(
                isOutgoing = false,
                modifier = clippedModifier.messageContentClickable(retry, onLongClick)
            )
        }
    }
}
