/*
 * An immutable pair of lookup uri and display name, taken from the row the cursor is on when the
 * constructor runs.
 */
package eu.pelnemex.conversations.android;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** A contact of the phone's address book, as its lookup uri and name. */
public class PhoneNumberContact {
	private final Uri lookupUri;
	private final String displayName;

	public PhoneNumberContact(final Cursor cursor, final Uri lookupUri) {
		this.lookupUri = lookupUri;
		// getColumnIndex returns -1 when the cursor has no display-name column, which leaves the
		// name null instead of throwing.
		final int index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		this.displayName = index < 0 ? null : cursor.getString(index);
	}

	public Uri getLookupUri() {
		return lookupUri;
	}

	public String getDisplayName() {
		return displayName;
	}
}
