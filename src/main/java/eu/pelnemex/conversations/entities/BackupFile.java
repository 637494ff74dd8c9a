/*
 * Writes and reads the header at the start of a backup and builds the cipher for the bytes after
 * it. write emits the version int and then the JSON text. read consumes exactly those two values,
 * so the stream is left at the first byte of the chats. cipher rebuilds the key from the PIN and
 * the stored salt, and uses the stored iv. Encrypting and decrypting therefore agree only when
 * they use the same PIN and the salt and iv that went into the header. BackupFile itself only
 * pairs a header with the Uri it was found at.
 */
package eu.pelnemex.conversations.entities;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A chat backup (".myb" file): a version number and a JSON header (whose backup, when, and the salt and iv of
 * its PIN), then the chats as gzipped JSON, AES-GCM encrypted with a key derived from the PIN. A backup made
 * without a PIN (to Google Drive, which keeps it in the app's own folder) has no salt and is not encrypted.
 */
public class BackupFile {

	/**
	 * Written as the first int of every backup; read rejects any other value, so changing it makes
	 * existing files unreadable by this code.
	 */
	public static final int VERSION = 1;
	public static final String EXTENSION = ".myb";

	private final Uri uri;
	private final BackupFileHeader header;

	public BackupFile(final Uri uri, final BackupFileHeader header) {
		this.uri = uri;
		this.header = header;
	}

	public Uri getUri() {
		return uri;
	}

	public BackupFileHeader getHeader() {
		return header;
	}

	public static class BackupFileHeader {
		private final String jid;
		private final String phoneNumber;
		private final long timestamp;
		/**
		 * Null for a backup without a PIN; isEncrypted, write and cipher all decide by this field
		 * alone, so iv is expected to be set whenever salt is.
		 */
		private final byte[] salt;
		private final byte[] iv;

		public BackupFileHeader(final String jid, final String phoneNumber, final long timestamp, final byte[] salt, final byte[] iv) {
			this.jid = jid;
			this.phoneNumber = phoneNumber;
			this.timestamp = timestamp;
			this.salt = salt;
			this.iv = iv;
		}

		public String getJid() {
			return jid;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public boolean isEncrypted() {
			return salt != null;
		}

		/**
		 * Writes the version, then the JSON through writeUTF, whose modified UTF-8 form is limited
		 * to 65535 bytes. The salt and iv go in as unwrapped Base64, and only when there is a
		 * salt.
		 */
		public void write(final DataOutputStream out) throws IOException {
			final JSONObject json = new JSONObject();
			try {
				json.put("jid", jid).put("phoneNumber", phoneNumber).put("timestamp", timestamp);
				if (salt != null) {
					json.put("salt", Base64.encodeToString(salt, Base64.NO_WRAP)).put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
				}
			} catch (final JSONException e) {
				throw new IOException(e);
			}
			out.writeInt(VERSION);
			out.writeUTF(json.toString());
		}

		/** Reads the header at the start of a backup; an IOException when it is none. */
		public static BackupFileHeader read(final DataInputStream in) throws IOException {
			if (in.readInt() != VERSION) {
				throw new IOException("not a backup file");
			}
			try {
				final JSONObject json = new JSONObject(in.readUTF());
				// optString with a null fallback yields null when the key is absent, which marks
				// the backup as unencrypted; iv is then not looked up at all.
				final String salt = json.optString("salt", null);
				return new BackupFileHeader(json.getString("jid"), json.getString("phoneNumber"), json.getLong("timestamp"),
						salt == null ? null : Base64.decode(salt, Base64.NO_WRAP),
						salt == null ? null : Base64.decode(json.getString("iv"), Base64.NO_WRAP));
			} catch (final JSONException | IllegalArgumentException e) {
				throw new IOException("not a backup file", e);
			}
		}

		/** The cipher for the chats after this header, keyed by pin; null when the backup has no PIN. */
		public Cipher cipher(final int mode, final String pin) throws GeneralSecurityException {
			if (salt == null) {
				return null;
			}
			// PBKDF2-HMAC-SHA1 over the PIN and the stored salt, 1024 iterations, 128-bit output,
			// giving an AES-128 key; the same pin and salt always give the same key.
			final byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 1024, 128)).getEncoded();
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// GCM with a 128-bit tag: in decrypt mode a wrong PIN does not fail here but when the
			// tag is checked at the end of the data.
			cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			return cipher;
		}
	}
}
