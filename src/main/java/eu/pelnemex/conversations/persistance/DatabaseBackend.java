package eu.pelnemex.conversations.persistance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;

import java.util.ArrayList;
import java.util.List;

import rocks.xmpp.addr.Jid;

/**
 * The app's SQLite database: accounts and their conversations.
 */
public class DatabaseBackend extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "history";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_ACCOUNTS_STATEMENT = "create table " + Account.TABLENAME + "("
			+ Account.UUID + " TEXT PRIMARY KEY,"
			+ Account.USERNAME + " TEXT,"
			+ Account.SERVER + " TEXT,"
			+ Account.PASSWORD + " TEXT,"
			+ Account.DISPLAY_NAME + " TEXT,"
			+ Account.AVATAR + " TEXT,"
			+ Account.OPTIONS + " NUMBER)";

	private static final String CREATE_CONVERSATIONS_STATEMENT = "create table conversations("
			+ "uuid TEXT PRIMARY KEY,"
			+ "accountUuid TEXT,"
			+ "contactJid TEXT,"
			+ "mode NUMBER,"
			+ "status NUMBER,"
			+ "FOREIGN KEY(accountUuid) REFERENCES " + Account.TABLENAME + "(" + Account.UUID + ") ON DELETE CASCADE)";

	private static DatabaseBackend instance = null;

	private DatabaseBackend(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseBackend getInstance(final Context context) {
		if (instance == null) {
			instance = new DatabaseBackend(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onConfigure(final SQLiteDatabase db) {
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_ACCOUNTS_STATEMENT);
		db.execSQL(CREATE_CONVERSATIONS_STATEMENT);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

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
		return getWritableDatabase().update(Account.TABLENAME, account.getContentValues(),
				Account.UUID + "=?", new String[]{account.getUuid()}) == 1;
	}

	public List<Conversation> getConversations(final List<Account> accounts) {
		final List<Conversation> list = new ArrayList<>();
		for (final Account account : accounts) {
			try (Cursor cursor = getReadableDatabase().query("conversations", null, "accountUuid=?",
					new String[]{account.getUuid()}, null, null, null)) {
				while (cursor.moveToNext()) {
					final Conversation conversation = new Conversation(account,
							Jid.of(cursor.getString(cursor.getColumnIndexOrThrow("contactJid"))),
							cursor.getInt(cursor.getColumnIndexOrThrow("mode")));
					conversation.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
					conversation.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
					list.add(conversation);
				}
			}
		}
		return list;
	}
}
