/*
 * Draws the background behind a conversation by switching on the WallpaperSource subtype. The
 * default branch stacks a half-transparent pattern image on a theme colour, the colour branch
 * paints a flat ARGB fill, and the image branch loads the URI asynchronously with Coil.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import eu.pelnemex.conversations.ui.theme.resolveThemeColorOrDefault
import nu.bi.moya.R

// The first commit's ChatWallpaperKt.java (decompiled, kept out of the build) in Kotlin: its calls name
// compiler-mangled Compose functions that Java source cannot call.

/**
 * Fills the given area with a wallpaper chosen by the kind of variant: default pattern, plain
 * colour or image.
 */
@Composable
fun ChatWallpaper(variant: WallpaperSource, modifier: Modifier) {
    // Each branch applies the caller's modifier plus fillMaxSize, so the wallpaper always takes
    // the whole area it is given. Any subtype not matched here reaches the else branch, which
    // throws IllegalStateException through error() with the variant in the message.
    when (variant) {
        is WallpaperSource.Default -> {
            // Uses the theme's chat background attribute, falling back to white when it is not
            // resolved.
            val wallpaperBg = resolveThemeColorOrDefault(R.attr.color_chat_background, Color.White)
            // The pattern is cropped to fill the box, so centring only decides which part of it is
            // cut off. Its 0.5 alpha lets the theme colour show through everywhere.
            Box(modifier.fillMaxSize().background(wallpaperBg), contentAlignment = Alignment.Center) {
                // The pattern is drawn at 0.5 alpha over the background colour and cropped to fill
                // the box.
                Image(painterResource(R.drawable.pattern_background), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = 0.5f)
            }
        }
        is WallpaperSource.Color -> Box(modifier.fillMaxSize().background(Color(variant.argb)))
        // The image is cropped to fill the area; no content description is given.
        is WallpaperSource.Image -> AsyncImage(variant.uri, null, modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else -> error("unknown wallpaper $variant")
    }
}
