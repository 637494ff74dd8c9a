/*
 * Renders media thumbnails from a file path or a content Uri, with a GIF label or a play badge
 * drawn on top. Both MediaThumbnailImage overloads wrap their content in ThumbnailContainer, which
 * draws the badge after the image. GIFs go through VideoFrameThumbnail, which reads the first
 * frame with MediaMetadataRetriever and retries through decodeFrameWithRetry. Other images go
 * through CoilThumbnail and Coil's caches. A new retryToken restarts the frame decode and, for
 * paths, yields a new cache key, so a changed file can be loaded again.
 */
package eu.pelnemex.conversations.ui.common

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import eu.pelnemex.conversations.ui.theme.MoyaColors
import kotlinx.coroutines.delay
import java.io.File
import nu.bi.moya.R

/**
 * Fixed sizes for the GIF label that override the size and line height of labelSmall.
 */
private val GIF_BADGE_FONT_SIZE = 10.sp
private val GIF_BADGE_LINE_HEIGHT = 12.sp

@Composable
internal fun CoilThumbnail(
    data: Any,
    memoryCacheKey: String,
    retryToken: Long,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val context = LocalContext.current
    // Both states reset when data changes; the failed flag is written by AsyncImage's onState and
    // is true only in the Error state.
    val thumbnailLoadFailed = remember(data) { mutableStateOf(false) }
    val thumbnailLoadAttempt = remember(data) { mutableIntStateOf(0) }
    // Retry token seen when this data was first shown.
    val initialRetryToken = remember(data) { retryToken }
    // Restarts whenever data or retryToken changes; the closure is handed both tokens and both
    // state holders, including the attempt counter that keys the request below.
    LaunchedEffect(
        data,
        retryToken,
        MediaThumbnailImageCoilThumbnailClosure1x1(
            retryToken,
            initialRetryToken,
            thumbnailLoadFailed,
            thumbnailLoadAttempt,
        ),
    )
    // Keyed by attempt so each new attempt starts a fresh image request.
    key(data, thumbnailLoadAttempt.intValue) {
        // Remembered inside the key block, so a new attempt number drops this group and builds a
        // fresh request even for the same data and cache key. The memory and disk caches share one
        // key, and hardware bitmaps are turned off.
        val request = remember(data, memoryCacheKey) {
            ImageRequest.Builder(context)
                .data(data)
                .memoryCacheKey(memoryCacheKey)
                .diskCacheKey(memoryCacheKey)
                .crossfade(true)
                .allowHardware(false)
                .build()
        }
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onState = { thumbnailLoadFailed.value = it is AsyncImagePainter.State.Error },
            contentScale = contentScale,
        )
    }
}

@Composable
internal fun BoxScope.GifBadge() {
    // Pinned to the bottom-start corner; the padding before the background is the gap from the
    // edge, and the padding after it sits inside the rounded scrim.
    Text(
        text = stringResource(R.string.gif),
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(6.dp)
            .background(MoyaColors.MediaVideoBadgeScrim, RoundedCornerShape(4.dp))
            .padding(horizontal = 5.dp, vertical = 1.dp)
            .testTag("media-thumbnail-gif-badge"),
        color = MoyaColors.MediaVideoBadgeTint,
        style = MaterialTheme.typography.labelSmall.copy(
            fontSize = GIF_BADGE_FONT_SIZE,
            lineHeight = GIF_BADGE_LINE_HEIGHT,
        ),
    )
}

@Composable
internal fun MediaThumbnailImage(
    model: String,
    isGif: Boolean,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    retryToken: Long = 0L,
    isVideo: Boolean = false,
    onError: () -> Unit = {},
) {
    ThumbnailContainer(
        isGif,
        isVideo,
        modifier,
    ) {
        // This branch shows only the still first frame, not the animation; any exception from the
        // retriever becomes null, which counts as a failed try. onError reaches only this branch.
        if (isGif) {
            // The frame loader is rebuilt only when the path changes.
            val decode: suspend () -> Bitmap? = remember(model) {
                { runCatching { MediaMetadataRetriever().use { it.setDataSource(model); it.getFrameAtTime(0L) } }.getOrNull() }
            }
            VideoFrameThumbnail(model, retryToken, contentScale, decode, onError)
        } else {
            // File.lastModified gives 0 for a missing file, so a path that appears later gets a
            // new key once retryToken changes, e.g. "x.jpg:0" becomes "x.jpg:" plus the file time.
            val cacheKey = remember(model, retryToken) { model + ":" + File(model).lastModified() }
            CoilThumbnail(model, cacheKey, retryToken, contentScale)
        }
    }
}

@Composable
private fun ThumbnailContainer(
    isGif: Boolean,
    isVideo: Boolean,
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Content first, so the badge sits on top; video wins over GIF. The play badge is 30% of
        // the smaller side, kept between 20dp and 56dp.
        content()
        when {
            // Example: a 100dp by 200dp box gives 30dp; a 40dp side gives 12dp, raised to 20dp; a
            // 300dp side gives 90dp, capped at 56dp.
            isVideo -> VideoPlayBadge((minOf(maxWidth, maxHeight) * 0.30f).coerceIn(20.dp, 56.dp))
            isGif -> GifBadge()
        }
    }
}

@Composable
internal fun VideoFrameThumbnail(
    data: Any,
    retryToken: Long,
    contentScale: ContentScale,
    decodeFrame: suspend () -> Bitmap?,
    onError: () -> Unit = {},
) {
    // Cleared only when data changes; a new retryToken keeps the old frame on screen until a
    // decode succeeds, and a failed decode leaves it unchanged.
    val frame = remember(data) { mutableStateOf<Bitmap?>(null) }
    // Read through updated state so the running effect uses the latest decoder and callback
    // without being restarted by new lambda instances.
    val currentDecodeFrame = rememberUpdatedState(decodeFrame)
    val currentOnError = rememberUpdatedState(onError)
    LaunchedEffect(
        data,
        retryToken,
    ) {
        // A few tries, as a frame may not be readable yet while the file is still being written.
        val bitmap = decodeFrameWithRetry(3, 200L, currentDecodeFrame.value)
        if (bitmap != null) frame.value = bitmap else currentOnError.value()
    }
    val bitmap = frame.value
    // Nothing is drawn until a frame exists, so until then only the badge shows.
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale,
        )
    }
}

@Composable
internal fun BoxScope.VideoPlayBadge(size: Dp) {
    Box(
        modifier = Modifier
            .align(Alignment.Center)
            .size(size)
            .background(MoyaColors.MediaVideoBadgeScrim, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(size * 0.6f),
            tint = MoyaColors.MediaVideoBadgeTint,
        )
    }
}

/**
 * Retry a nullable frame decoder up to [attempts] times with a linear backoff between attempts.
 */
internal suspend fun decodeFrameWithRetry(
    attempts: Int,
    firstAttemptDelayMillis: Long,
    decode: suspend () -> Bitmap?,
): Bitmap? {
    // The return inside let exits the whole function at the first non-null frame. With 3 attempts
    // and 200ms the waits are 200ms, then 400ms, and no wait follows the last try; zero or fewer
    // attempts return null without calling decode.
    repeat(attempts) { attempt ->
        decode()?.let { return it }
        if (attempt < attempts - 1) {
            delay(firstAttemptDelayMillis * (attempt + 1))
        }
    }
    return null
}

@Composable
internal fun MediaThumbnailImage(
    uri: Uri,
    isGif: Boolean,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val context = LocalContext.current
    // Uri thumbnails never show the play badge and use a fixed retry token of 0, so the caller
    // cannot force a reload; the Uri string alone is the cache key.
    ThumbnailContainer(
        isGif,
        false,
        modifier,
    ) {
        if (isGif) {
            val decode: suspend () -> Bitmap? = remember(context, uri) {
                { runCatching { MediaMetadataRetriever().use { it.setDataSource(context, uri); it.getFrameAtTime(0L) } }.getOrNull() }
            }
            // No onError is passed, so a failed decode here leaves only an empty box.
            VideoFrameThumbnail(uri, 0L, contentScale, decode)
        } else {
            CoilThumbnail(uri, uri.toString(), 0L, contentScale)
        }
    }
}
