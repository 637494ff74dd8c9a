/*
 * Lays out the body of a call screen: a contact avatar placed in the free vertical space and, when
 * requested, a translucent out-of-data notice near the bottom. CallBodyContent arranges the column
 * and delegates to CallContactAvatar and NoDataWarning. The avatar uses a URL first, then a
 * bitmap, and falls back to an empty tinted circle. The tints and text colors are white at fixed
 * alpha values.
 */
package eu.pelnemex.conversations.ui.call.components

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import nu.bi.moya.R

@Composable
fun CallBodyContent(
    bitmap: Bitmap?,
    avatarUrl: String?,
    name: String?,
    showNoDataWarning: Boolean,
    modifier: Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Push avatar toward vertical center.
        Spacer(modifier = Modifier.weight(1f))
        // The flag is read from resources, so the avatar can be switched off per configuration.
        // When it is false, only the spacers and the optional warning remain in the column.
        if (LocalResources.current.getBoolean(R.bool.show_avatar_incoming_call)) {
            CallContactAvatar(
                bitmap = bitmap,
                avatarUrl = avatarUrl,
                name = name,
            )
        }
        // This spacer has the same weight as the first one, so the leftover height is split
        // evenly. The avatar is therefore centered between the column top and the warning, not
        // within the whole screen.
        Spacer(modifier = Modifier.weight(1f))
        if (showNoDataWarning) {
            NoDataWarning()
            // The 16dp gap below the warning is added only together with the warning. Without a
            // warning, the weighted spacers reach the column bottom.
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}

@Composable
fun CallContactAvatar(
    bitmap: Bitmap?,
    avatarUrl: String?,
    name: String?,
) {
    val avatarSize = 144.dp
    val avatarModifier = Modifier
        .size(avatarSize)
        .clip(CircleShape)
        .background(Color(0xFFFFFFFF).copy(alpha = 0.16f), shape = RectangleShape)
    val description = stringResource(R.string.avatar_for_x, name ?: "")

    // An empty URL counts as absent, so the bitmap is used only when the URL is null or empty. A
    // non-empty URL wins even when a bitmap is also given.
    if (!avatarUrl.isNullOrEmpty()) {
        AsyncImage(
            modifier = avatarModifier,
            model = avatarUrl,
            contentDescription = description,
            contentScale = ContentScale.Crop,
        )
    } else if (bitmap != null) {
        Image(
            modifier = avatarModifier,
            bitmap = bitmap.asImageBitmap(),
            contentDescription = description,
        )
    } else {
        // With no image source, an empty box still draws the 144dp tinted circle, so the layout
        // keeps the same size.
        Box(
            modifier = avatarModifier,
        )
    }
}

@Composable
fun NoDataWarning() {
    // Padding comes after clip and background, so the rounded tint also covers the 16dp horizontal
    // and 12dp vertical padding around the text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFFFFFFF).copy(alpha = 0.16f), shape = RectangleShape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.are_you_out_of_data),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            color = Color(0xFFFFFFFF),
        )
        // The body text sits 4dp below the bold title and is dimmed to 78% alpha.
        Text(
            text = stringResource(id = R.string.out_of_data_call_explanation),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = Color(0xFFFFFFFF).copy(alpha = 0.78f),
            textAlign = TextAlign.Center,
        )
    }
}
