/*
 * Restores a chat backup in three steps. onStartCommand binds to XmppConnectionService. A worker
 * thread decrypts and unzips the file through readBackup. restore then writes the JSON rows into
 * the service's database and reloads its in-memory conversations. readBackupHeader reads only the
 * header, so a caller can inspect a file before it asks for the pin. Both readers take the header
 * first, because the body follows it in the same stream.
 */
package eu.pelnemex.conversations.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.BackupFile;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Restores the chats of a backup file (extra "file", a path, or the intent's data uri) with the extra
 * "password" into the running XmppConnectionService's account: the backup's conversations and messages
 * override those of the same id, and the chats show again.
 */
public class RestoreBackupService extends Service {

	/** The header of the backup at uri; an IOException when it is no backup. */
	public static BackupFile.BackupFileHeader readBackupHeader(final Context context, final Uri uri) throws IOException {
		try (DataInputStream in = new DataInputStream(context.getContentResolver().openInputStream(uri))) {
			return BackupFile.BackupFileHeader.read(in);
		}
	}

	/** The chats of the backup at uri as JSON, opened with pin; throws when the pin is wrong or the file broken. */
	public static JSONObject readBackup(final Context context, final Uri uri, final String pin) throws Exception {
		try (DataInputStream in = new DataInputStream(context.getContentResolver().openInputStream(uri))) {
			final BackupFile.BackupFileHeader header = BackupFile.BackupFileHeader.read(in);
			// The header yields the cipher for this pin; with a null cipher the body is read
			// straight from the stream, undecrypted.
			final Cipher cipher = header.cipher(Cipher.DECRYPT_MODE, pin);
			final ByteArrayOutputStream json = new ByteArrayOutputStream();
			// Decryption wraps the raw stream and gzip wraps the decrypted one, so the body is
			// inflated after it is decrypted; closing body also closes in.
			try (InputStream body = new GZIPInputStream(cipher == null ? in : new CipherInputStream(in, cipher))) {
				body.transferTo(json);
			}
			// The whole body is buffered in memory before parsing, and bytes that don't form a
			// JSON object make the constructor throw.
			return new JSONObject(json.toString("UTF-8"));
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final String file = intent.getStringExtra("file");
		final Uri uri = file != null ? Uri.fromFile(new File(file)) : intent.getData();
		final String password = intent.getStringExtra("password");
		// BIND_AUTO_CREATE creates the main service if it isn't running, so the restore can always
		// write through its databaseBackend.
		bindService(new Intent(this, XmppConnectionService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(final ComponentName name, final IBinder binder) {
				final XmppConnectionService service = ((XmppConnectionService.XmppConnectionBinder) binder).getService();
				final ServiceConnection connection = this;
				// onServiceConnected runs on the main thread, so the file reading and database
				// writes go to a new thread.
				new Thread(() -> {
					try {
						// A missing password is passed on as an empty pin.
						restore(service, readBackup(RestoreBackupService.this, uri, password == null ? "" : password));
					} catch (final Exception e) {
						// Any failure ends here and is only logged: a wrong pin, a broken file or
						// a database error; nothing is shown to the user.
						Log.e("moya", "unable to restore backup", e);
					}
					// Both paths unbind and call stopSelf(startId), which stops the service only
					// when no later start command has arrived, so an overlapping restore keeps it
					// alive.
					unbindService(connection);
					stopSelf(startId);
				}).start();
			}

			@Override
			public void onServiceDisconnected(final ComponentName name) {
			}
		}, BIND_AUTO_CREATE);
		// Not restarted after the process is killed, so an unfinished restore is not retried.
		return START_NOT_STICKY;
	}

	/** Writes the backup's rows for the service's first account, then loads the restored chats into it. */
	private static void restore(final XmppConnectionService service, final JSONObject backup) throws Exception {
		// Every restored conversation goes to the first account; with no account, get(0) throws
		// and the worker thread logs it.
		final Account account = service.getAccounts().get(0);
		final SQLiteDatabase db = service.databaseBackend.getWritableDatabase();
		final Map<String, String> conversationUuids = new HashMap<>();
		final JSONArray conversations = backup.getJSONArray("conversations");
		for (int i = 0; i < conversations.length(); i++) {
			final ContentValues values = values(conversations.getJSONObject(i));
			values.put(Conversation.ACCOUNT, account.getUuid());
			String uuid = values.getAsString("uuid");
			// When this account already stores a conversation with the same contact, the backup
			// row takes over that conversation's uuid instead of its own, so the insert lands on
			// the existing conversation.
			try (Cursor existing = db.query(Conversation.TABLENAME, new String[]{"uuid"}, Conversation.ACCOUNT + "=? and " + Conversation.CONTACTJID + "=?",
					new String[]{account.getUuid(), values.getAsString(Conversation.CONTACTJID)}, null, null, null)) {
				if (existing.moveToFirst()) {
					uuid = existing.getString(0);
					values.put("uuid", uuid);
				}
			}
			// Maps each backup uuid to the uuid used here: a backup conversation "a" whose contact
			// is stored as "b" maps a to b, and its messages are then written under b.
			conversationUuids.put(conversations.getJSONObject(i).getString("uuid"), uuid);
			db.insertWithOnConflict(Conversation.TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		final JSONArray messages = backup.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			final ContentValues values = values(messages.getJSONObject(i));
			// Each message's conversation reference goes through that map, which is why every
			// conversation is written before any message.
			values.put(Message.CONVERSATION, conversationUuids.get(values.getAsString(Message.CONVERSATION)));
			db.insertWithOnConflict(Message.TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		// Every stored conversation is read back, not only the restored ones, and merged into the
		// live list: known ones are found by uuid, new ones are appended.
		for (final Conversation restored : service.databaseBackend.getConversations(service.getAccounts())) {
			Conversation conversation = service.findConversationByUuid(restored.getUuid());
			if (conversation == null) {
				conversation = restored;
				service.getConversations().add(conversation);
			}
			// The in-memory messages are replaced by a fresh page of 50 from the database, so
			// restored messages show without a restart.
			conversation.getMessages().clear();
			conversation.addAll(service.databaseBackend.getMessages(conversation, 50));
		}
		service.updateConversationUi();
	}

	/**
	 * Turns one JSON row into ContentValues keyed by its names. A Double stays floating point, any
	 * other number becomes a long (an Integer 3 is stored as 3L), and everything else is stored as
	 * its toString text.
	 */
	private static ContentValues values(final JSONObject row) throws Exception {
		final ContentValues values = new ContentValues();
		for (final Iterator<String> keys = row.keys(); keys.hasNext(); ) {
			final String key = keys.next();
			final Object value = row.get(key);
			if (value instanceof Double number) {
				values.put(key, number);
			} else if (value instanceof Number number) {
				values.put(key, number.longValue());
			} else {
				values.put(key, value.toString());
			}
		}
		return values;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
