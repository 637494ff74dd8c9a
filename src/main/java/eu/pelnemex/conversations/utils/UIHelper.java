package eu.pelnemex.conversations.utils;

import java.util.Calendar;
import java.util.Date;

public final class UIHelper {

	private UIHelper() {
	}

	/** True when both dates fall on the same calendar day in this device's time zone. */
	public static boolean sameDay(final Date a, final Date b) {
		final Calendar first = Calendar.getInstance();
		first.setTime(a);
		final Calendar second = Calendar.getInstance();
		second.setTime(b);
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	/** False when the character at pos starts a comparison or an arrow (">5", ">=", ">:"), not a quote. */
	public static boolean isPositionFollowedByQuoteableCharacter(final CharSequence body, final int pos) {
		if (pos + 1 >= body.length()) {
			return true;
		}
		final char next = body.charAt(pos + 1);
		return !Character.isDigit(next) && "=:;".indexOf(next) < 0;
	}
}
