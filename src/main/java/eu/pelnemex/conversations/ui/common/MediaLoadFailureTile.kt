package eu.pelnemex.conversations.ui.common

import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import java.io.File
import nu.bi.moya.R

/** What a media tile shows: the media, a transfer in progress, or the failure tile. */
enum class MediaTileState { Media, Transfer, Failure }

/** Tells whether a file decodes as an image: by default, whether its bounds can be read. */
val LocalMediaDecodableProbe = staticCompositionLocalOf<(File) -> Boolean> {
    { file ->
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.outWidth > 0 && options.outHeight > 0
    }
}

/** Stands in for media that could not be loaded; tapping it (via [modifier]) retries. */
@Composable
fun MediaLoadFailureTile(isOutgoing: Boolean, modifier: Modifier) {
    val colors = MaterialTheme.colorScheme
    Box(modifier.background(if (isOutgoing) colors.primaryContainer else colors.surfaceVariant), Alignment.Center) {
        Icon(
            painterResource(R.drawable.ic_arrows_clockwise),
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = if (isOutgoing) colors.onPrimaryContainer else colors.onSurfaceVariant,
        )
    }
}
