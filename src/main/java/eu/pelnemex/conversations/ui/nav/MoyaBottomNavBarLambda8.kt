/*
 * Draws a nav icon from a composable painter factory, tinting it with a color that animates
 * between selectedColor and unselectedColor under the label "icon_tint". Invoked with the
 * selection state and a Composer, it records whether selected changed, then draws a 24 by 24 Image
 * or skips the group.
 */
package eu.pelnemex.conversations.ui.nav

import androidx.compose.animation.SingleValueAnimationKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

// Painter icon of a nav item, tinted by selection state.
class MoyaBottomNavBarLambda8(
    val selectedColor: Long,
    val unselectedColor: Long,
    val painter: Function2<Composer, Int, Any?>,
) : Function3<Boolean, Composer, Int, Unit> {

    override fun invoke(selected: Boolean, composer: Composer, changed: Int) {
        var flags = changed
        // Unless a bit of 6 is already set, 4 is added when the composer reports selected as
        // changed, 2 otherwise.
        if ((flags and 6) == 0) {
            flags = flags or if ((composer as GapComposer).changed(selected)) 4 else 2
        }
        // Skipping is possible only when the bits under 0x13 equal exactly 18; any other
        // combination makes shouldRun true.
        val shouldRun = (flags and 0x13) != 18
        val composer1 = composer as GapComposer
        if (composer1.shouldExecute(flags and 1, shouldRun)) {
            val state = SingleValueAnimationKt.animateColorAsState_euL9pac(
                if (selected) selectedColor else unselectedColor, null, "icon_tint", composer1, 384, 10
            )
            // painter is called with the composer and 0 on each run, and its result must be a
            // Painter or the cast throws.
            val iconPainter = painter.invoke(composer1, 0) as Painter
            val modifier = SizeKt.size_3ABfNKs(Modifier, 24.0f)
            val value = (state.value as Color).value
            ImageKt.Image(iconPainter, null, modifier, null, null, 0.0f, BlendModeColorFilter(value, 5), composer1, 440, 56)
        } else {
            composer1.skipToGroupEnd()
        }
    }
}
