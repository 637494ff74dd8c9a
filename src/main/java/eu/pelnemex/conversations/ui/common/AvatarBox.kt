package eu.pelnemex.conversations.ui.common

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import eu.pelnemex.conversations.utils.UIHelper
import nu.bi.moya.R

/**
 * Shared avatar box for contact display: a circle in the colour UIHelper derives from the name,
 * with the bitmap, when there is one, clipped on top (the first commit's AvatarBoxKt.java, which
 * calls Compose's mangled functions, in source form).
 */
@Composable
fun AvatarBox(name: String, bitmap: Bitmap?, size: Dp, modifier: Modifier = Modifier) {
    // The colour comes from the name alone, so the same name always gets the same background.
    val color = remember(name) { Color(UIHelper.getColorForName(name, false)) }
    val description = stringResource(R.string.avatar_for_x, name)
    Box(
        Modifier.size(size).clip(CircleShape).background(color).semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) Image(bitmap.asImageBitmap(), null, Modifier.size(size).clip(CircleShape))
    }
}
