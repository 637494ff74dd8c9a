/*
 * Models one account row. fromCursor reads the accounts table and getContentValues writes it back,
 * splitting the JID into the username and server columns; uuid, password, options, display name
 * and avatar travel the same way. Status, roster, blocklist, connection and presence message live
 * only in memory. options is a bit set with the OPTION_ constants as bit positions. Reported
 * status and authorization both depend on it.
 */
package eu.pelnemex.conversations.entities;

import android.content.ContentValues;
import android.database.Cursor;

import eu.pelnemex.conversations.xmpp.XmppConnection;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import nu.bi.moya.R;

import rocks.xmpp.addr.Jid;

/**
 * An XMPP account of this device, as stored in the accounts table.
 */
public class Account extends AbstractEntity {

	/**
	 * Table and column names shared by fromCursor and getContentValues, so a renamed column must
	 * change in both.
	 */
	public static final String TABLENAME = "accounts";

	public static final String USERNAME = "username";
	public static final String SERVER = "server";
	public static final String PASSWORD = "password";
	public static final String OPTIONS = "options";
	public static final String DISPLAY_NAME = "display_name";
	public static final String AVATAR = "avatar";
	public static final String UUID = "uuid";

	/** Option bits, as ConversationActivity and DisableAccountOption use them. */
	public static final int OPTION_DISABLED = 1;
	/**
	 * Bit positions, not masks: OPTION_UNVERIFIED is bit 8, value 256.
	 */
	public static final int OPTION_UNVERIFIED = 8;

	/**
	 * readableId is a string resource shown for the state.
	 */
	public enum State {
		DISABLED(R.string.account_status_disabled), OFFLINE(R.string.account_status_offline),
		CONNECTING(R.string.account_status_connecting), ONLINE(R.string.account_status_online),
		NO_INTERNET(R.string.account_status_no_internet), UNAUTHORIZED(R.string.account_status_unauthorized),
		SERVER_NOT_FOUND(R.string.account_status_not_found), LOGGED_OUT(R.string.account_status_logged_out);

		/** The state's name shown to the user. */
		public final int readableId;

		State(final int readableId) {
			this.readableId = readableId;
		}
	}

	protected Jid jid;
	protected String password;
	/**
	 * Starts with every option cleared.
	 */
	protected int options = 0;
	/**
	 * A new or loaded account is OFFLINE until setStatus changes it.
	 */
	protected State status = State.OFFLINE;
	private String displayName;
	private String avatar;
	private String presenceStatusMessage;
	/**
	 * Built once with this account and never replaced.
	 */
	private final Roster roster = new Roster(this);
	/**
	 * A copy-on-write set, so iterating it while another thread replaces the list does not throw.
	 */
	private final Set<Jid> blocklist = new CopyOnWriteArraySet<>();
	/**
	 * Stays null until setXmppConnection.
	 */
	private XmppConnection xmppConnection;

	/**
	 * A new account gets a random UUID, no options and no name or avatar.
	 */
	public Account(final Jid jid, final String password) {
		this(java.util.UUID.randomUUID().toString(), jid, password, 0, null, null);
	}

	private Account(final String uuid, final Jid jid, final String password, final int options,
	                final String displayName, final String avatar) {
		this.uuid = uuid;
		this.jid = jid;
		this.password = password;
		this.options = options;
		this.displayName = displayName;
		this.avatar = avatar;
	}

	public static Account fromCursor(final Cursor cursor) {
		// The resource is null, so a stored account's JID is always bare.
		final Jid jid = Jid.of(cursor.getString(cursor.getColumnIndexOrThrow(USERNAME)),
				cursor.getString(cursor.getColumnIndexOrThrow(SERVER)), null);
		return new Account(cursor.getString(cursor.getColumnIndexOrThrow(UUID)),
				jid,
				cursor.getString(cursor.getColumnIndexOrThrow(PASSWORD)),
				cursor.getInt(cursor.getColumnIndexOrThrow(OPTIONS)),
				cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME)),
				cursor.getString(cursor.getColumnIndexOrThrow(AVATAR)));
	}

	/**
	 * Round-trips with fromCursor, minus the in-memory state.
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put(UUID, uuid);
		values.put(USERNAME, jid.getLocal());
		values.put(SERVER, jid.getDomain());
		values.put(PASSWORD, password);
		values.put(OPTIONS, options);
		values.put(DISPLAY_NAME, displayName);
		values.put(AVATAR, avatar);
		return values;
	}

	public boolean isOptionSet(final int option) {
		// isOptionSet(OPTION_DISABLED) tests 1 << 1 = 2.
		return ((options & (1 << option)) != 0);
	}

	/**
	 * Setting and clearing touch only the one bit; for example setOption(OPTION_UNVERIFIED, true)
	 * on options 0 gives 256.
	 */
	public boolean setOption(final int option, final boolean value) {
		final int before = this.options;
		if (value) {
			this.options |= 1 << option;
		} else {
			this.options &= ~(1 << option);
		}
		// True only if the bit changed, so a caller can skip saving: the same call a second time
		// returns false.
		return before != this.options;
	}

	public boolean isEnabled() {
		return !isOptionSet(OPTION_DISABLED);
	}

	public boolean isDisabled() {
		return !isEnabled();
	}

	/** Online, and contact (compared bare) is online too. */
	public boolean isOnlineAndConnected(final Jid contact) {
		return isOnlineAndConnected() && roster.getContact(contact).isOnline();
	}

	public Jid getJid() {
		return jid;
	}

	/**
	 * Unlike getJid, fails fast instead of returning null.
	 */
	public Jid requireJid() {
		if (jid == null) {
			throw new IllegalStateException("account has no jid");
		}
		return jid;
	}

	public String getUsername() {
		return jid.getLocal();
	}

	public String getDomain() {
		return jid.getDomain();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public State getStatus() {
		// A disabled account always reports DISABLED, whatever status was last set.
		return isEnabled() ? status : State.DISABLED;
	}

	public void setStatus(final State status) {
		this.status = status;
	}

	public boolean isOnlineAndConnected() {
		// Goes through getStatus, so a disabled account is never online.
		return getStatus() == State.ONLINE;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	public String getPresenceStatusMessage() {
		return presenceStatusMessage;
	}

	public void setPresenceStatusMessage(final String presenceStatusMessage) {
		this.presenceStatusMessage = presenceStatusMessage;
	}

	/** Whether the backend refuses this account's calls: a disabled or not yet verified account. */
	public static boolean isUnAuthorizedForAPICalls(final Account account) {
		// A null account counts as authorized here.
		return account != null && (account.isOptionSet(OPTION_DISABLED) || account.isOptionSet(OPTION_UNVERIFIED));
	}

	public Roster getRoster() {
		return roster;
	}

	public Collection<Jid> getBlocklist() {
		// Returns the live set, not a copy.
		return blocklist;
	}

	/** Replaces the blocklist with what the server holds. */
	public void setBlocklist(final Collection<Jid> jids) {
		// Every entry is stored bare, so isBlocked can compare bare JIDs.
		blocklist.clear();
		for (final Jid jid : jids) {
			blocklist.add(jid.asBareJid());
		}
	}

	public boolean isBlocked(final Jid jid) {
		return jid != null && (blocklist.contains(jid.asBareJid()) || blocklist.contains(Jid.ofDomain(jid.getDomain())));
	}

	public XmppConnection getXmppConnection() {
		return xmppConnection;
	}

	public void setXmppConnection(final XmppConnection connection) {
		this.xmppConnection = connection;
	}
}
