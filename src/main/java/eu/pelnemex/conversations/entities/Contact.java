/*
 * Holds one roster entry: its jid, the name stored on the server, and subscription flags packed as
 * bits into one int. fromCursor and getContentValues move those three values to and from the
 * contacts table. Presence is kept only in memory, and setPresence updates presences, mActive and
 * mLastseen together. Blocking and self checks ask the owning account, so setAccount must be
 * called before getContentValues, isBlocked or isSelf.
 */
package eu.pelnemex.conversations.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import eu.pelnemex.conversations.android.PhoneNumberContact;

import java.util.Locale;

import rocks.xmpp.addr.Jid;

/** A roster entry of an account, as stored in the contacts table. */
public class Contact implements ListItem, Blockable {

	public static final String TABLENAME = "contacts";
	public static final String ACCOUNT = "accountUuid";
	public static final String JID = "jid";
	public static final String SERVERNAME = "servername";
	public static final String OPTIONS = "options";

	private final Jid jid;
	private Account account;
	private String serverName;
	/**
	 * Bit set indexed by the Options constants and stored as the OPTIONS column; for example
	 * IN_ROSTER plus TO is (1<<4)|(1<<0) = 17.
	 */
	private int subscription = 0;
	/** Resources of this contact that are online now. */
	public final Presences presences = new Presences();
	/** When (ms) the contact was last seen active; 0 when not known. */
	public long mLastseen = 0;
	/** True while one of its resources is online and not idle. */
	public boolean mActive = false;
	/** The nickname (XEP-0172) the contact sent in its presence; null when none. */
	private String presenceName;
	/** The address-book contact this contact is linked to; null when none. */
	private Uri systemAccount;
	/** Where the contact's full-size avatar is; null while not known. */
	private String avatarLarge;

	public Contact(final Jid jid) {
		this.jid = jid;
	}

	/**
	 * Restores jid, name and flags only; account, presence, avatar and the address-book link stay
	 * unset.
	 */
	public static Contact fromCursor(final Cursor cursor) {
		final Contact contact = new Contact(Jid.of(cursor.getString(cursor.getColumnIndexOrThrow(JID))));
		contact.serverName = cursor.getString(cursor.getColumnIndexOrThrow(SERVERNAME));
		contact.subscription = cursor.getInt(cursor.getColumnIndexOrThrow(OPTIONS));
		return contact;
	}

	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put(ACCOUNT, account.getUuid());
		values.put(JID, jid.toString());
		values.put(SERVERNAME, serverName);
		values.put(OPTIONS, subscription);
		return values;
	}

	@Override
	public String getDisplayName() {
		if (serverName != null && !serverName.isEmpty()) {
			return serverName;
		}
		// A jid with no local part, such as a bare server address, falls back to its domain.
		return jid.getLocal() != null ? jid.getLocal() : jid.getDomain();
	}

	/** The name the user gave this contact, without falling back to its address; null when none. */
	public String getDisplayNameNoFallback() {
		return serverName != null && !serverName.isEmpty() ? serverName : null;
	}

	public Uri getSystemAccount() {
		return systemAccount;
	}

	/** Links this contact to the address-book contact phoneContact. */
	public void setPhoneContact(final PhoneNumberContact phoneContact) {
		this.systemAccount = phoneContact.getLookupUri();
	}

	public String getAvatarLarge() {
		return avatarLarge;
	}

	public String getPresenceName() {
		return presenceName;
	}

	public void setPresenceName(final String presenceName) {
		this.presenceName = presenceName;
	}

	public void setServerName(final String serverName) {
		this.serverName = serverName;
	}

	@Override
	public Jid getJid() {
		return jid;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	public void setAccount(final Account account) {
		this.account = account;
	}

	@Override
	public boolean isBlocked() {
		return account.isBlocked(jid);
	}

	public boolean isSelf() {
		return account.getJid().asBareJid().equals(jid.asBareJid());
	}

	/** Whether each word of needle occurs in the name or address, ignoring case (an empty needle matches all). */
	public boolean match(final Context context, final String needle) {
		final String haystack = (getDisplayName() + " " + jid).toLowerCase(Locale.ROOT);
		// Splits on runs of whitespace after trimming; an empty needle yields one empty word,
		// which every haystack contains.
		for (final String word : needle.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!haystack.contains(word)) {
				return false;
			}
		}
		return true;
	}

	public boolean showInRoster() {
		// A contact marked for deletion but not yet removed stays hidden even though IN_ROSTER is
		// still set.
		return getOption(Options.IN_ROSTER) && !getOption(Options.DIRTY_DELETE);
	}

	/**
	 * option is a bit position, not a mask: getOption(Options.FROM) tests 1<<1 = 2.
	 */
	public boolean getOption(final int option) {
		return (subscription & (1 << option)) != 0;
	}

	public void setOption(final int option) {
		subscription |= 1 << option;
	}

	public void resetOption(final int option) {
		subscription &= ~(1 << option);
	}

	public boolean isOnline() {
		return !presences.isEmpty();
	}

	/**
	 * Keeps presence of resource (null: it went offline) and when the contact was last seen: now while
	 * a resource is active or as the active one goes offline; when one goes idle, the latest time one did.
	 */
	public void setPresence(final String resource, final Presence presence) {
		final boolean wasActive = mActive;
		if (presence == null) {
			presences.presences.remove(resource);
		} else {
			presences.presences.put(resource, presence);
		}
		// idle ends as the latest idleSince among the remaining resources, and a resource with
		// idleSince 0 makes the contact active; for example resources idle since 1000 and 5000
		// give mActive false and mLastseen 5000.
		long idle = 0;
		mActive = false;
		for (final Presence p : presences.presences.values()) {
			mActive |= p.idleSince == 0;
			idle = Math.max(idle, p.idleSince);
		}
		// Removing a resource while already idle leaves mLastseen unchanged, because neither
		// branch applies.
		if (mActive || (presence == null && wasActive)) {
			mLastseen = System.currentTimeMillis();
		} else if (presence != null) {
			mLastseen = idle;
		}
	}

	/** Bits of the stored subscription state. */
	public static final class Options {
		public static final int TO = 0;
		public static final int FROM = 1;
		public static final int ASKING = 2;
		public static final int IN_ROSTER = 4;
		public static final int PENDING_SUBSCRIPTION_REQUEST = 5;
		public static final int DIRTY_DELETE = 7;
	}
}
