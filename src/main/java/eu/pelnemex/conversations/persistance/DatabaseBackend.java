/*
 * A single shared SQLiteOpenHelper, reached through getInstance, creates the whole schema on first
 * open and moves entities in and out through their getContentValues and fromCursor. Accounts own
 * conversations and contacts, conversations own messages and messages own reactions, all through
 * foreign keys with cascading deletes. onConfigure turns those keys on for each connection.
 * Triggers copy message bodies into a full-text table so searchMessages can match words. Reactions
 * live in their own table and are attached to messages as each page of messages is read.
 */
package eu.pelnemex.conversations.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.EmojiReaction;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.Roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rocks.xmpp.addr.Jid;

/**
 * The app's SQLite database: accounts, their contacts, conversations and messages.
 */
public class DatabaseBackend extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "history";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Accounts are keyed by uuid, which the conversations and contacts tables reference.
	 */
	private static final String CREATE_ACCOUNTS_STATEMENT = "create table " + Account.TABLENAME + "("
			+ Account.UUID + " TEXT PRIMARY KEY,"
			+ Account.USERNAME + " TEXT,"
			+ Account.SERVER + " TEXT,"
			+ Account.PASSWORD + " TEXT,"
			+ Account.DISPLAY_NAME + " TEXT,"
			+ Account.AVATAR + " TEXT,"
			+ Account.OPTIONS + " NUMBER)";

	/**
	 * attributes holds the conversation's extra values, such as email_from, as text. Deleting an
	 * account removes its conversations.
	 */
	private static final String CREATE_CONVERSATIONS_STATEMENT = "create table conversations("
			+ "uuid TEXT PRIMARY KEY,"
			+ "accountUuid TEXT,"
			+ "contactJid TEXT,"
			+ "mode NUMBER,"
			+ "status NUMBER,"
			+ "attributes TEXT,"
			+ "FOREIGN KEY(accountUuid) REFERENCES " + Account.TABLENAME + "(" + Account.UUID + ") ON DELETE CASCADE)";

	/**
	 * The UNIQUE clause with ON CONFLICT REPLACE makes inserting a contact that is already stored
	 * replace its row, which is why writeRoster can use plain inserts.
	 */
	private static final String CREATE_CONTACTS_STATEMENT = "create table " + Contact.TABLENAME + "("
			+ Contact.ACCOUNT + " TEXT,"
			+ Contact.JID + " TEXT,"
			+ Contact.SERVERNAME + " TEXT,"
			+ Contact.OPTIONS + " NUMBER,"
			+ "FOREIGN KEY(" + Contact.ACCOUNT + ") REFERENCES " + Account.TABLENAME + "(" + Account.UUID + ") ON DELETE CASCADE,"
			+ "UNIQUE(" + Contact.ACCOUNT + ", " + Contact.JID + ") ON CONFLICT REPLACE)";

	/**
	 * read defaults to 1, so a row written without it counts as read. Deleting a conversation
	 * removes its messages, and through them their reactions.
	 */
	private static final String CREATE_MESSAGES_STATEMENT = "create table " + Message.TABLENAME + "("
			+ Message.UUID + " TEXT PRIMARY KEY,"
			+ Message.CONVERSATION + " TEXT,"
			+ Message.TIME_SENT + " NUMBER,"
			+ Message.COUNTERPART + " TEXT,"
			+ Message.TRUE_COUNTERPART + " TEXT,"
			+ Message.BODY + " TEXT,"
			+ Message.ENCRYPTION + " NUMBER,"
			+ Message.STATUS + " NUMBER,"
			+ Message.TYPE + " NUMBER,"
			+ Message.REMOTE_MSG_ID + " TEXT,"
			+ Message.READ + " NUMBER DEFAULT 1,"
			+ Message.EDITED + " TEXT,"
			+ Message.ERROR_MESSAGE + " TEXT,"
			+ Message.RELATIVE_FILE_PATH + " TEXT,"
			+ Message.BATCH_ID + " TEXT,"
			+ "FOREIGN KEY(" + Message.CONVERSATION + ") REFERENCES " + Conversation.TABLENAME + "(uuid) ON DELETE CASCADE)";

	/**
	 * One instance for the whole process, created lazily under the lock of the synchronized
	 * getInstance.
	 */
	private static DatabaseBackend instance = null;

	private DatabaseBackend(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseBackend getInstance(final Context context) {
		if (instance == null) {
			// The application context is kept, so the instance never holds on to an activity
			// passed in.
			instance = new DatabaseBackend(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onConfigure(final SQLiteDatabase db) {
		// SQLite leaves foreign keys off on each new connection, and without this every ON DELETE
		// CASCADE above would do nothing.
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Each referenced table is created ahead of the tables that point at it.
		db.execSQL(CREATE_ACCOUNTS_STATEMENT);
		db.execSQL(CREATE_CONVERSATIONS_STATEMENT);
		db.execSQL(CREATE_CONTACTS_STATEMENT);
		db.execSQL(CREATE_MESSAGES_STATEMENT);
		// This index serves the per-conversation message queries and the cascade when a
		// conversation is deleted.
		db.execSQL("create index message_conversation_index on " + Message.TABLENAME + "(" + Message.CONVERSATION + ")");
		// There is one row per message and reactor jid, so a second reaction by the same jid
		// replaces the first.
		db.execSQL("create table reactions(messageUuid TEXT, jid TEXT, emoji TEXT, timestamp NUMBER,"
				+ " FOREIGN KEY(messageUuid) REFERENCES " + Message.TABLENAME + "(" + Message.UUID + ") ON DELETE CASCADE,"
				+ " UNIQUE(messageUuid, jid) ON CONFLICT REPLACE)");
		// the full-text index of message bodies, kept by triggers
		db.execSQL("create virtual table messages_index using fts4(uuid, body, notindexed=\"uuid\")");
		// Only body is searchable, since uuid is marked notindexed. The update trigger fires only
		// when body is among the updated columns, so updateMessage without the body leaves the
		// index alone.
		db.execSQL("create trigger after_message_insert after insert on messages begin"
				+ " insert into messages_index(uuid, body) values (new.uuid, new.body); end");
		db.execSQL("create trigger after_message_update after update of body on messages begin"
				+ " update messages_index set body = new.body where uuid = old.uuid; end");
		db.execSQL("create trigger after_message_delete after delete on messages begin"
				+ " delete from messages_index where uuid = old.uuid; end");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	/**
	 * Static so it can read from any SQLiteDatabase handed in, not only this helper's own.
	 */
	public static List<Account> getAccounts(final SQLiteDatabase db) {
		final List<Account> list = new ArrayList<>();
		try (Cursor cursor = db.query(Account.TABLENAME, null, null, null, null, null, null)) {
			while (cursor.moveToNext()) {
				list.add(Account.fromCursor(cursor));
			}
		}
		return list;
	}

	public List<Account> getAccounts() {
		return getAccounts(getReadableDatabase());
	}

	public void createAccount(final Account account) {
		getWritableDatabase().insert(Account.TABLENAME, null, account.getContentValues());
	}

	public boolean updateAccount(final Account account) {
		// Returns true only when exactly one row changed, and false when no account with that uuid
		// is stored.
		return getWritableDatabase().update(Account.TABLENAME, account.getContentValues(),
				Account.UUID + "=?", new String[]{account.getUuid()}) == 1;
	}

	public boolean deleteAccount(final Account account) {
		return getWritableDatabase().delete(Account.TABLENAME, Account.UUID + "=?", new String[]{account.getUuid()}) == 1;
	}

	public List<Conversation> getConversations(final List<Account> accounts) {
		final List<Conversation> list = new ArrayList<>();
		// One query per account. Conversations of accounts not in the list are never loaded.
		for (final Account account : accounts) {
			try (Cursor cursor = getReadableDatabase().query(Conversation.TABLENAME, null, Conversation.ACCOUNT + "=?",
					new String[]{account.getUuid()}, null, null, null)) {
				while (cursor.moveToNext()) {
					list.add(Conversation.fromCursor(cursor, account));
				}
			}
		}
		return list;
	}

	public void createConversation(final Conversation conversation) {
		getWritableDatabase().insert(Conversation.TABLENAME, null, conversation.getContentValues());
	}

	public void updateConversation(final Conversation conversation) {
		getWritableDatabase().update(Conversation.TABLENAME, conversation.getContentValues(), "uuid=?",
				new String[]{conversation.getUuid()});
	}

	public void createMessage(final Message message) {
		getWritableDatabase().insert(Message.TABLENAME, null, message.getContentValues());
	}

	/**
	 * With includeBody false the stored body is kept, for example for status changes, and the
	 * full-text trigger is not fired.
	 */
	public void updateMessage(final Message message, final boolean includeBody) {
		final ContentValues values = message.getContentValues();
		if (!includeBody) {
			values.remove(Message.BODY);
		}
		getWritableDatabase().update(Message.TABLENAME, values, Message.UUID + "=?", new String[]{message.getUuid()});
	}

	/** Writes message over the stored row with uuid (a correction takes the place of the message it corrects). */
	public void updateMessage(final Message message, final String uuid) {
		getWritableDatabase().update(Message.TABLENAME, message.getContentValues(), Message.UUID + "=?", new String[]{uuid});
	}

	public void insertReaction(final String messageUuid, final EmojiReaction reaction) {
		final ContentValues values = new ContentValues();
		values.put("messageUuid", messageUuid);
		// The jid is stored in its string form, bare or full as given.
		values.put("jid", reaction.jid.toString());
		values.put("emoji", reaction.emoji);
		values.put("timestamp", reaction.timestamp);
		getWritableDatabase().insert("reactions", null, values);
	}

	/** Removes the reaction of jid (stored bare or as a group occupant) to the message with messageUuid. */
	public void deleteReaction(final Jid jid, final String messageUuid) {
		// The jid's string form must equal the stored one, so a bare jid won't remove a reaction
		// stored under a room/nick jid.
		getWritableDatabase().delete("reactions", "messageUuid=? and jid=?", new String[]{messageUuid, jid.toString()});
	}

	private void readReactions(final Message message) {
		try (Cursor cursor = getReadableDatabase().query("reactions", null, "messageUuid=?",
				new String[]{message.getUuid()}, null, null, "timestamp")) {
			while (cursor.moveToNext()) {
				message.addReaction(new EmojiReaction(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
						cursor.getString(cursor.getColumnIndexOrThrow("emoji")),
						Jid.of(cursor.getString(cursor.getColumnIndexOrThrow("jid")))));
			}
		}
	}

	/** The newest limit messages of conversation, oldest first. */
	public List<Message> getMessages(final Conversation conversation, final int limit) {
		// Long.MAX_VALUE as the bound puts no time limit on the page.
		return getMessages(conversation, limit, Long.MAX_VALUE);
	}

	/** The newest limit messages of conversation sent before timestamp, oldest first. */
	public List<Message> getMessages(final Conversation conversation, final int limit, final long timestamp) {
		final List<Message> list = new ArrayList<>();
		// Rows are read newest first with the limit, then reversed. With limit 50 and time T this
		// gives the 50 latest messages before T, oldest first. The strict "<" lets the next page
		// start at the oldest loaded time without loading that message again.
		try (Cursor cursor = getReadableDatabase().query(Message.TABLENAME, null,
				Message.CONVERSATION + "=? and " + Message.TIME_SENT + "<?",
				new String[]{conversation.getUuid(), String.valueOf(timestamp)}, null, null, Message.TIME_SENT + " DESC", String.valueOf(limit))) {
			while (cursor.moveToNext()) {
				list.add(Message.fromCursor(cursor, conversation));
			}
		}
		// Reactions are read after the cursor is closed, with one query per message.
		for (final Message message : list) {
			readReactions(message);
		}
		Collections.reverse(list);
		return list;
	}

	/** The newest limit messages of conversations whose body matches the full-text expression match, newest first. */
	public List<Message> searchMessages(final String match, final List<Conversation> conversations, final int limit) {
		// Arguments follow the order of the placeholders: the match expression, then one uuid per
		// conversation, then the limit. For two conversations the SQL has "in (?,?)" and the
		// arguments are [match, u1, u2, limit]. Unlike getMessages, these results are not reversed
		// and get no reactions.
		final List<Message> list = new ArrayList<>();
		final Map<String, Conversation> byUuid = new HashMap<>();
		final List<String> args = new ArrayList<>();
		args.add(match);
		for (final Conversation conversation : conversations) {
			byUuid.put(conversation.getUuid(), conversation);
			args.add(conversation.getUuid());
		}
		args.add(String.valueOf(limit));
		try (Cursor cursor = getReadableDatabase().rawQuery("select " + Message.TABLENAME + ".* from " + Message.TABLENAME
				+ " join messages_index on messages_index.uuid=" + Message.TABLENAME + "." + Message.UUID
				+ " where messages_index match ? and " + Message.CONVERSATION + " in (" + String.join(",", Collections.nCopies(conversations.size(), "?"))
				+ ") order by " + Message.TIME_SENT + " desc limit ?", args.toArray(new String[0]))) {
			while (cursor.moveToNext()) {
				// Each row's conversation is looked up by its uuid among the conversations passed
				// in.
				list.add(Message.fromCursor(cursor, byUuid.get(cursor.getString(cursor.getColumnIndexOrThrow(Message.CONVERSATION)))));
			}
		}
		return list;
	}

	public void readRoster(final Roster roster, final Account account) {
		try (Cursor cursor = getReadableDatabase().query(Contact.TABLENAME, null, Contact.ACCOUNT + "=?",
				new String[]{account.getUuid()}, null, null, null)) {
			while (cursor.moveToNext()) {
				roster.initContact(Contact.fromCursor(cursor));
			}
		}
	}

	public void writeRoster(final Roster roster) {
		final SQLiteDatabase db = getWritableDatabase();
		// All contacts are written in one transaction: an exception before
		// setTransactionSuccessful rolls all of them back. This only inserts or replaces rows, so
		// contacts missing from the roster stay stored.
		db.beginTransaction();
		try {
			for (final Contact contact : roster.getContacts()) {
				db.insert(Contact.TABLENAME, null, contact.getContentValues());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
