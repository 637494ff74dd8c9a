/*
 * Draws the icon of a DynamicNavItem: its tint animates between selectedColor and unselectedColor,
 * and the image is fetched from iconUrl through the given Coil image loader and shown at 24 by 24.
 * Invoked with the selection state and a Composer, it first settles whether selected changed, then
 * either draws or skips the group.
 */
package eu.pelnemex.conversations.ui.nav

import android.content.Context

import androidx.compose.animation.SingleValueAnimationKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color

import coil3.RealImageLoader
import coil3.compose.AsyncImageKt
import coil3.request.ImageRequest
import coil3.request.crossfade

// Icon of the dynamic nav item, loaded from its URL and tinted by selection state.
class MoyaBottomNavBarLambda4(
    val selectedColor: Long,
    val unselectedColor: Long,
    val context: Context,
    val item: DynamicNavItem,
    val imageLoader: RealImageLoader,
) : Function3<Boolean, Composer, Int, Unit> {

    override fun invoke(selected: Boolean, composer: Composer, changed: Int) {
        var flags = changed
        // When neither bit of 6 is set, the composer is asked whether selected changed: 4 is added
        // if it did, 2 otherwise.
        if ((flags and 6) == 0) {
            flags = flags or if ((composer as GapComposer).changed(selected)) 4 else 2
        }
        // shouldRun is false only when the bits under 0x13 equal exactly 18; shouldExecute also
        // gets the lowest flag bit and decides between drawing and skipping.
        val shouldRun = (flags and 0x13) != 18
        val composer1 = composer as GapComposer
        if (composer1.shouldExecute(flags and 1, shouldRun)) {
            // Keyed "dynamic_tint", the animation retargets whenever selected flips, and the State
            // holds the color currently shown.
            val state = SingleValueAnimationKt.animateColorAsState_euL9pac(
                if (selected) selectedColor else unselectedColor, null, "dynamic_tint", composer1, 384, 10
            )
            // A new ImageRequest is built on every run of this body; crossfade fades the loaded
            // image in.
            val builder = ImageRequest.Builder(context)
            builder.data(item.iconUrl)
            builder.crossfade(true)
            val request = builder.build()
            val modifier = SizeKt.size_3ABfNKs(Modifier, 24.0f)
            // The animated Color is unpacked to its Long value to build the tint filter, and
            // item.label serves as the content description.
            val value = (state.value as Color).value
            val filter = BlendModeColorFilter(value, 5)
            AsyncImageKt.AsyncImage_sKDTAoQ(request, item.label, imageLoader, modifier, null, filter, composer1, 3072, 0, 3568)
        } else {
            composer1.skipToGroupEnd()
        }
    }
}
