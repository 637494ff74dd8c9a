/*
 * As a CharacterStyle, it recolors the quoted text. As a LeadingMarginSpan, it reserves width plus
 * gap pixels and paints a bar, width pixels wide, from x toward the paragraph direction dir.
 */
package eu.pelnemex.conversations.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Marks quoted lines of a message body: a bar in color at the leading margin, the text in that color. */
public class QuoteSpan extends CharacterStyle implements LeadingMarginSpan {

	public final int color;
	private final int width;
	private final int gap;

	public QuoteSpan(final int color, final DisplayMetrics metrics) {
		this.color = color;
		// Converted from dp and truncated: at density 2.75, 2 dp is 5.5, so 5 px, and 8 dp gives
		// 22 px.
		this.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
		this.gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
	}

	@Override
	public void updateDrawState(final TextPaint tp) {
		tp.setColor(color);
	}

	@Override
	public int getLeadingMargin(final boolean first) {
		// The same margin applies to first and wrapped lines so they align; with the figures
		// above, that is 27 px.
		return width + gap;
	}

	@Override
	public void drawLeadingMargin(final Canvas c, final Paint p, final int x, final int dir, final int top, final int baseline, final int bottom, final CharSequence text, final int start, final int end, final boolean first, final Layout layout) {
		// The Paint is shared with the rest of the text drawing, so its style and color are saved
		// here and restored after the bar.
		final Paint.Style style = p.getStyle();
		final int previous = p.getColor();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		c.drawRect(x, top, x + dir * width, bottom, p);
		p.setStyle(style);
		p.setColor(previous);
	}
}
