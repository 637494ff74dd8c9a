package eu.pelnemex.conversations.ui.theme;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.AndroidCanvas_androidKt;
import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.node.LayoutNodeDrawScope;

/**
 * Compose painter that draws an Android Drawable stretched over the whole draw area; the Drawable
 * is shared, not copied, so its bounds change on every draw.
 */
final class DrawablePainter extends Painter {
    public final Drawable drawable;
    public final long intrinsicSize;

    public DrawablePainter(Drawable drawable) {
        this.drawable = drawable;
        float intrinsicWidth = (float) this.drawable.getIntrinsicWidth();
        float intrinsicHeight = (float) this.drawable.getIntrinsicHeight();
        // Packs width and height into a Size; the literal is the packed "unspecified" size
        long size = (intrinsicWidth <= 0.0f || intrinsicHeight <= 0.0f)
                ? 9205357640488583168L
                : ((long) Float.floatToRawIntBits(intrinsicWidth)) << 32 | (Float.floatToRawIntBits(intrinsicHeight) & 4294967295L);
        this.intrinsicSize = size;
    }

    @Override
    public long getIntrinsicSize_NH_jbRc() {
        return this.intrinsicSize;
    }

    @Override
    public void onDraw(LayoutNodeDrawScope scope) {
        Canvas canvas = scope.getDrawContext().getCanvas();
        // The packed size holds width in the high 32 bits and height in the low 32 bits, each as
        // float bits; truncating to int drops fractions, so 99.7 px becomes 99.
        int width = (int) Float.intBitsToFloat((int) (scope.getSize_NH_jbRc() >> 32));
        int height = (int) Float.intBitsToFloat((int) (scope.getSize_NH_jbRc() & 4294967295L));
        // Bounds must be set before draw, since the Drawable keeps whatever bounds it was last
        // given.
        this.drawable.setBounds(0, 0, width, height);
        this.drawable.draw(AndroidCanvas_androidKt.getNativeCanvas(canvas));
    }
}
