package eu.pelnemex.conversations.ui.theme

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter

/**
 * Compose painter that draws an Android Drawable stretched over the whole draw area; the Drawable
 * is shared, not copied, so its bounds change on every draw.
 */
internal class DrawablePainter(val drawable: Drawable) : Painter() {
    // A drawable without a positive intrinsic width and height has an unspecified size
    override val intrinsicSize: Size =
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Size.Unspecified
        } else {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        }

    override fun DrawScope.onDraw() {
        // Truncating to int drops fractions, so 99.7 px becomes 99. Bounds must be set before
        // draw, since the Drawable keeps whatever bounds it was last given.
        drawable.setBounds(0, 0, size.width.toInt(), size.height.toInt())
        drawable.draw(drawContext.canvas.nativeCanvas)
    }
}
