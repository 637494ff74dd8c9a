package eu.pelnemex.conversations.ui.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

/** A link in a message body to a screen of this app (a moya: URI); white on dark themes. */
public class MoyaLinkSpan extends URLSpan {

	private final boolean dark;

	public MoyaLinkSpan(final String url, final boolean dark) {
		super(url);
		this.dark = dark;
	}

	@Override
	public void updateDrawState(final TextPaint ds) {
		super.updateDrawState(ds);
		if (dark) {
			ds.setColor(Color.WHITE);
		}
	}
}
