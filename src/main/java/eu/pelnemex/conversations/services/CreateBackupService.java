/*
 * A background service that writes one account's conversations and messages into a backup file.
 * onStartCommand reads the extras and runs createBackup on a new thread, then uploads the file
 * when Google Drive was asked for, and stops itself. createBackup finds the account and reads its
 * rows through rows. It then writes a plain header followed by a body: the gzipped JSON of all
 * rows, encrypted when a password was given.
 */
package eu.pelnemex.conversations.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.BackupFile;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.persistance.DatabaseBackend;
import eu.pelnemex.conversations.persistance.FileBackend;
import eu.pelnemex.conversations.ui.util.BackupUploadServiceRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Writes the chats of the account whose local part is the extra "phoneNumber" into a backup file (BackupFile):
 * with the extra "password" (the PIN) encrypted into the device's backup folder; with "googleAccount" into the
 * cache, then uploaded to Google Drive through the registered BackupUploadServiceHelper.
 */
public class CreateBackupService extends Service {

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The extras are read here, on the calling thread, before the work moves to its own
		// thread.
		final String password = intent.getStringExtra("password");
		final String phoneNumber = intent.getStringExtra("phoneNumber");
		final boolean googleAccount = intent.getBooleanExtra("googleAccount", false);
		// Database reads and file writes run off the main thread.
		new Thread(() -> {
			try {
				final File file = createBackup(phoneNumber, password, googleAccount ? getCacheDir() : FileBackend.getBackupDirectory());
				// Without a registered helper, the Drive backup stays in the cache directory and
				// is not uploaded.
				if (googleAccount && BackupUploadServiceRegistry.backupHelper != null) {
					BackupUploadServiceRegistry.backupHelper.upload(file);
				}
			} catch (final Exception e) {
				Log.e("moya", "unable to create backup", e);
			}
			// Runs after success and failure alike. Passing startId keeps this task from stopping
			// the service when a newer start request has arrived.
			stopSelf(startId);
		}).start();
		// If the process is killed, the backup is not restarted.
		return START_NOT_STICKY;
	}

	private File createBackup(final String phoneNumber, final String password, final File directory) throws Exception {
		final DatabaseBackend database = DatabaseBackend.getInstance(this);
		Account account = null;
		for (final Account candidate : database.getAccounts()) {
			// The loop keeps the last account whose local part equals phoneNumber; accounts
			// without a local part are skipped.
			if (candidate.getJid().getLocal() != null && candidate.getJid().getLocal().equals(phoneNumber)) {
				account = candidate;
			}
		}
		if (account == null) {
			throw new IOException("no account " + phoneNumber);
		}
		final SQLiteDatabase db = database.getReadableDatabase();
		// These are the account's conversation rows. Each row's "uuid" column then selects its
		// messages, which are collected into one flat array.
		final JSONArray conversations = rows(db.query(Conversation.TABLENAME, null, Conversation.ACCOUNT + "=?", new String[]{account.getUuid()}, null, null, null));
		final JSONArray messages = new JSONArray();
		for (int i = 0; i < conversations.length(); i++) {
			final JSONArray rows = rows(db.query(Message.TABLENAME, null, Message.CONVERSATION + "=?",
					new String[]{conversations.getJSONObject(i).getString("uuid")}, null, null, null));
			for (int j = 0; j < rows.length(); j++) {
				messages.put(rows.get(j));
			}
		}
		// Salt and IV exist only with a password. Without one, the header carries nulls and the
		// body is written unencrypted.
		final byte[] salt = password == null ? null : new byte[16];
		final byte[] iv = password == null ? null : new byte[12];
		if (password != null) {
			final SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
		}
		// The header records the bare jid, phone number, creation time, salt and IV; a reader
		// needs these before it can set up the cipher.
		final BackupFile.BackupFileHeader header = new BackupFile.BackupFileHeader(account.getJid().asBareJid().toString(), phoneNumber, System.currentTimeMillis(), salt, iv);
		// The result of mkdirs is not checked; a missing folder shows up as the FileOutputStream
		// failing.
		directory.mkdirs();
		// The file is named after the phone number, so a new backup of the same account overwrites
		// the previous file.
		final File file = new File(directory, phoneNumber + BackupFile.EXTENSION);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The header is written before the cipher stream wraps out, so it stays readable
			// without the password.
			header.write(out);
			final Cipher cipher = header.cipher(Cipher.ENCRYPT_MODE, password);
			final OutputStream body = cipher == null ? out : new CipherOutputStream(out, cipher);
			// Compression happens before encryption. Closing zip writes the gzip trailer and
			// closes the cipher stream, which flushes its final block before the outer try closes
			// the file.
			try (GZIPOutputStream zip = new GZIPOutputStream(body)) {
				zip.write(new JSONObject().put("conversations", conversations).put("messages", messages).toString().getBytes("UTF-8"));
			}
		}
		return file;
	}

	/** Each row of cursor as a JSON object of its columns. */
	private static JSONArray rows(final Cursor cursor) throws JSONException {
		final JSONArray rows = new JSONArray();
		// The try closes the cursor even when putting a value fails.
		try (cursor) {
			while (cursor.moveToNext()) {
				final JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					switch (cursor.getType(i)) {
						// Integers become longs and floats become doubles. BLOB and NULL columns
						// match no case and are left out of the row.
						case Cursor.FIELD_TYPE_INTEGER -> row.put(cursor.getColumnName(i), cursor.getLong(i));
						case Cursor.FIELD_TYPE_FLOAT -> row.put(cursor.getColumnName(i), cursor.getDouble(i));
						case Cursor.FIELD_TYPE_STRING -> row.put(cursor.getColumnName(i), cursor.getString(i));
						default -> { }
					}
				}
				rows.put(row);
			}
		}
		return rows;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
