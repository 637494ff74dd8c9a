/*
 * Display helpers for the chat: day comparison, quote detection in message bodies, who wrote a
 * message, a colour per name, file sizes and message times. Each method stands alone;
 * readableTimeDifference builds on sameDay.
 */
package eu.pelnemex.conversations.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversational;
import eu.pelnemex.conversations.entities.Message;

import nu.bi.moya.R;

public final class UIHelper {

	private UIHelper() {
	}

	/** True when both dates fall on the same calendar day in this device's time zone. */
	public static boolean sameDay(final Date a, final Date b) {
		// Calendar.getInstance uses the device's default time zone, so the answer can change when
		// that zone changes.
		final Calendar first = Calendar.getInstance();
		first.setTime(a);
		final Calendar second = Calendar.getInstance();
		second.setTime(b);
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	/** False when the character at pos starts a comparison or an arrow (">5", ">=", ">:"), not a quote. */
	public static boolean isPositionFollowedByQuoteableCharacter(final CharSequence body, final int pos) {
		// With nothing after pos, the character counts as quoteable, so a lone '>' at the very end
		// is read as a quote marker.
		if (pos + 1 >= body.length()) {
			return true;
		}
		final char next = body.charAt(pos + 1);
		return !Character.isDigit(next) && "=:;".indexOf(next) < 0;
	}

	/** True when a '\u00BB' at pos opens an inline quote closed by '\u00AB' on the same line, not a quote line. */
	public static boolean isPositionFollowedByQuote(final CharSequence body, final int pos) {
		// Example: "»hi« there" is true. "» hi«" fails at once, and "»hi «" fails because its '«'
		// follows whitespace. A second '»' or a newline before any '«' also gives false.
		if (body.length() <= pos + 1 || Character.isWhitespace(body.charAt(pos + 1))) {
			return false;
		}
		boolean previousWasWhitespace = false;
		for (int i = pos + 1; i < body.length(); i++) {
			final char c = body.charAt(i);
			if (c == '\n' || c == '\u00BB') {
				return false;
			} else if (c == '\u00AB' && !previousWasWhitespace) {
				return true;
			}
			previousWasWhitespace = Character.isWhitespace(c);
		}
		return false;
	}

	/** The links to this app's own screens (moya: URIs) that a message body may carry. */
	public static Pattern getNavRegister(final Context context) {
		return Pattern.compile("\\bmoya://[^\\s<>\"]+");
	}

	/** Who wrote message: this account's name, the group nick, or the contact's (address-book) name. */
	public static String getMessageDisplayName(final Message message, final ContentResolver resolver) {
		// Any message not received is shown as this account: its display name, else its username.
		if (message.getStatus() != Message.STATUS_RECEIVED) {
			final Account account = message.getConversation().getAccount();
			return account.getDisplayName() != null ? account.getDisplayName() : account.getUsername();
		}
		if (message.getConversation().getMode() == Conversational.MODE_MULTI) {
			// In a group the author is the resource of the counterpart, that is the nick; null
			// when there is no counterpart.
			return message.getCounterpart() == null ? null : message.getCounterpart().getResource();
		}
		if (message.getConversation().isEmailConversation()) {
			// an e-mail's sender: the name the thread's sender gave with that address, else the address
			final String from = message.getConversation().getAttribute("email_from");
			final String sender = message.getTrueCounterpart() == null ? null : message.getTrueCounterpart().toString();
			return from != null && from.indexOf('<') > 0 && EmailAddressUtil.extractBareEmail(from).equalsIgnoreCase(sender)
					? from.substring(0, from.indexOf('<')).trim().replace("\"", "") : sender;
		}
		final Contact contact = message.getContact();
		if (contact == null) {
			return null;
		}
		if (contact.getSystemAccount() != null) {
			// The address-book entry is asked first, and try-with-resources closes the cursor. A
			// null cursor, no row or a null name falls through to the contact's own name.
			try (Cursor cursor = resolver.query(contact.getSystemAccount(), new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			}
		}
		return contact.getDisplayName();
	}

	/** A colour derived from name, the same for the same name; safe keeps it light enough for dark text. */
	public static int getColorForName(final String name, final boolean safe) {
		// All null or empty names get the same opaque dark grey.
		if (name == null || name.isEmpty()) {
			return 0xFF202020;
		}
		// The sign bit is cleared before % 360, so the hue is always 0 to 359, even for a negative
		// hashCode.
		return Color.HSVToColor(new float[]{(name.hashCode() & 0x7FFFFFFF) % 360, safe ? 0.35f : 0.6f, safe ? 0.95f : 0.75f});
	}

	/** A byte count for people: "512 B", "4 KiB", "1.50 MiB". */
	public static String filesizeToString(final long size) {
		// Above 1572864 bytes the size shows in MiB with two decimals, from 1024 up to 1572864 in
		// rounded KiB, and below that in bytes. Example: 1536000 gives "1500 KiB" and 2097152
		// gives "2.00 MiB". The decimal separator follows the device locale.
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
		// relative only matters under 15 minutes. A time in the future also has now - time below a
		// minute, so it reads as just now.
		if (relative && now - time < DateUtils.MINUTE_IN_MILLIS) {
			return context.getString(R.string.just_now);
		} else if (relative && now - time < 15 * DateUtils.MINUTE_IN_MILLIS) {
			// From 1 to 14 minutes ago, in the platform's abbreviated relative form.
			return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
		} else if (sameDay(new Date(time), new Date(now))) {
			return DateFormat.getTimeFormat(context).format(new Date(time));
		}
		// For older days: with fullDate, the date and time; otherwise the date alone, abbreviated
		// and without the year.
		final int flags = fullDate ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL;
		return DateUtils.formatDateTime(context, time, flags);
	}
}
