package eu.pelnemex.conversations.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nu.bi.moya.R;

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

	/** A byte count for people: "512 B", "4 KiB", "1.50 MiB". */
	public static String filesizeToString(final long size) {
		if (size > (1.5 * 1024 * 1024)) {
			return String.format(Locale.getDefault(), "%.2f MiB", size * 1.0 / (1024 * 1024));
		} else if (size >= 1024) {
			return String.format(Locale.getDefault(), "%d KiB", Math.round(size * 1.0 / 1024));
		}
		return String.format(Locale.getDefault(), "%d B", size);
	}

	/** When a message was sent: "just now", minutes ago (if relative), the time today, else the date (with time if fullDate). */
	public static String readableTimeDifference(final Context context, final long time, final boolean fullDate, final boolean relative) {
		final long now = System.currentTimeMillis();
		if (relative && now - time < DateUtils.MINUTE_IN_MILLIS) {
			return context.getString(R.string.just_now);
		} else if (relative && now - time < 15 * DateUtils.MINUTE_IN_MILLIS) {
			return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
		} else if (sameDay(new Date(time), new Date(now))) {
			return DateFormat.getTimeFormat(context).format(new Date(time));
		}
		final int flags = fullDate ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL;
		return DateUtils.formatDateTime(context, time, flags);
	}
}
