package eu.pelnemex.conversations.ui.media

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReplyAll
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Kept in a top-level val so the same lambda instance is reused across recompositions; white keeps
 * the spinner visible on the viewer's dark backdrop.
 */
private val progressIndicatorLambda: @Composable () -> Unit = {
    CircularProgressIndicator(color = Color.White)
}

/**
 * Passing null as the content description leaves the icon unlabelled for accessibility services.
 */
private val shareIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Share,
        null,
        tint = Color.White,
    )
}

// Reply-all icon, mirrored horizontally
private val replyAllIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ReplyAll,
        null,
        Modifier.graphicsLayer(scaleX = -1f),
        Color.White,
    )
}
