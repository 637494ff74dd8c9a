/*
 * Adds span styles for four inline markers to a range of a Spannable, with one regex pass per
 * marker, and offers a case-insensitive substring search.
 */
package eu.pelnemex.conversations.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Message markup: *bold*, _italic_, ~strike~ and `mono` within a line, the markers kept but faded. */
public final class StylingHelper {

	private static final String MARKERS = "*_~`";

	private StylingHelper() {
	}

	/** Styles text between start and end (inclusive); textColor is faded for the markers. */
	public static void format(final Spannable text, final int start, final int end, final int textColor) {
		// end is inclusive and clipped to the text; an empty or negative range does nothing.
		final int to = Math.min(end + 1, text.length());
		if (start < 0 || start >= to) {
			return;
		}
		// Keeps the colour's RGB and sets alpha to 0x60, so 0xFF112233 becomes 0x60112233.
		final int faded = (textColor & 0x00FFFFFF) | 0x60000000;
		for (int i = 0; i < MARKERS.length(); i++) {
			final String m = Pattern.quote(String.valueOf(MARKERS.charAt(i)));
			// A marker counts only when it does not touch a word character or another copy of
			// itself, and the content must start and end with a non-space on one line. The region
			// ends count as text ends. Example: "say *hi* now" bolds "hi"; "a*b*" is left alone.
			final Matcher matcher = Pattern.compile("(?<![\\w" + m + "])" + m + "(\\S|\\S[^\\n]*?\\S)" + m + "(?![\\w" + m + "])")
					.matcher(text).region(start, to);
			while (matcher.find()) {
				final int s = matcher.start(), e = matcher.end();
				// The passes are independent, so "*_x_*" gets bold over "_x_" and italic over "x".
				// Each marker keeps its own faded span.
				text.setSpan(styleFor(MARKERS.charAt(i)), s + 1, e - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new ForegroundColorSpan(faded), s, s + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new ForegroundColorSpan(faded), e - 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static Object styleFor(final char marker) {
		switch (marker) {
			case '*':
				return new StyleSpan(Typeface.BOLD);
			case '_':
				return new StyleSpan(Typeface.ITALIC);
			case '~':
				return new StrikethroughSpan();
			default:
				return new TypefaceSpan("monospace");
		}
	}

	/** First index at or after offset where needle occurs in haystack ignoring case, or -1. */
	public static int indexOfIgnoreCase(final int offset, final String haystack, final String needle) {
		if (haystack == null || needle == null || needle.isEmpty()) {
			return -1;
		}
		// A negative offset starts at 0, and an empty needle gives -1 rather than a match.
		for (int i = Math.max(offset, 0); i + needle.length() <= haystack.length(); i++) {
			if (haystack.regionMatches(true, i, needle, 0, needle.length())) {
				return i;
			}
		}
		return -1;
	}
}
