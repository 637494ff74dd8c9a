/*
 * Collects the avatar state flow and redraws over a black background on each new value. While
 * loading, only a spinner shows. Once loaded, the picture is fetched from its URL, or the
 * placeholder bitmap is shown when there is no URL, and nothing is shown when both are missing.
 * The back bar is drawn last so it stays above the image.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil3.compose.AsyncImage
import kotlinx.coroutines.flow.StateFlow
import nu.bi.moya.R

/**
 * Fullscreen avatar viewer: a spinner while loading, then the avatar (its large picture over the
 * placeholder bitmap), pinch-zoomable, under a top bar with the title and back. The first commit's
 * FullscreenAvatarActivityKt.java in source form (it calls Compose's mangled functions).
 */
@Composable
fun FullscreenAvatarContent(stateFlow: StateFlow<FullscreenAvatarState>, onBack: () -> Unit) {
    val state by stateFlow.collectAsState()
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        when (val avatar = state) {
            FullscreenAvatarState.Loading ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Color.White) }
            is FullscreenAvatarState.Loaded -> {
                // Wrapped once per bitmap instance; the same painter serves as both the loading
                // placeholder and the error image.
                val placeholder = avatar.placeholder?.let { remember(it) { BitmapPainter(it.asImageBitmap()) } }
                // The scale lives only in this branch, so going back to Loading and then to Loaded
                // again resets it to 1.
                val scale = remember { mutableFloatStateOf(1f) }
                // Pan and rotation are ignored; each pinch multiplies the scale, clamped to 1–5.
                // For example, at 4.5 a further factor of 1.5 gives 6.75, which is kept at 5.
                val zoom = rememberTransformableState { change, _, _ -> scale.floatValue = (scale.floatValue * change).coerceIn(1f, 5f) }
                // graphicsLayer scales around the centre without changing layout, while the
                // gesture area stays the unscaled full screen.
                val modifier = Modifier.fillMaxSize().transformable(zoom)
                    .graphicsLayer(scaleX = scale.floatValue, scaleY = scale.floatValue)
                val description = stringResource(R.string.avatar_for_x, avatar.title)
                if (avatar.url != null) {
                    AsyncImage(avatar.url, description, modifier, placeholder = placeholder, error = placeholder, contentScale = ContentScale.Fit)
                } else if (placeholder != null) {
                    Image(placeholder, description, modifier, contentScale = ContentScale.Fit)
                }
            }
        }
        // While loading, the title is empty, so the bar shows only the back button.
        val title = (state as? FullscreenAvatarState.Loaded)?.title ?: ""
        Row(Modifier.fillMaxWidth().align(Alignment.TopCenter).background(Color.Black.copy(alpha = 0.4f)), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Color.White) }
            Text(title, color = Color.White, style = MaterialTheme.typography.titleMedium)
        }
    }
}
