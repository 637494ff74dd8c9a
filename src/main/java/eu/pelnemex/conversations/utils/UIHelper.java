package eu.pelnemex.conversations.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;

import eu.pelnemex.conversations.entities.Message;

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

	/** A size for people, e.g. 2048 gives "2 KiB", 3 MiB and up in MiB. */
	public static String filesizeToString(final long size) {
		if (size > 1.5 * 1024 * 1024) {
			return Math.round(size / (1024f * 1024f)) + " MiB";
		} else if (size >= 1024) {
			return Math.round(size / 1024f) + " KiB";
		}
		return size + " B";
	}

	/** The sender of a received e-mail as the address book names it, else its address; null when not known. */
	public static String getMessageDisplayName(final Message message, final ContentResolver resolver) {
		if (message.getTrueCounterpart() == null) {
			return null;
		}
		final String address = message.getTrueCounterpart().toString();
		try (Cursor cursor = resolver.query(Email.CONTENT_URI, new String[]{Email.DISPLAY_NAME_PRIMARY}, Email.ADDRESS + "=?", new String[]{address}, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (final SecurityException e) {
			// no permission to read contacts
		}
		return address;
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
