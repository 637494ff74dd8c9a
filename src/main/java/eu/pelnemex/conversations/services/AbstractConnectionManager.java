/*
 * Opens a file for writing downloaded bytes, and decrypts them on the way in when the file carries
 * a key. Without a key the plain FileOutputStream is returned. Otherwise an AES-GCM cipher in
 * decrypt mode, built from the file's key and IV, sits inside a FilterOutputStream: each write
 * feeds the cipher and passes on whatever plaintext it yields. The tag is checked only in close,
 * so callers must close the stream to get the last plaintext and to learn whether the data was
 * authentic.
 */
package eu.pelnemex.conversations.services;

import android.util.Log;

import eu.pelnemex.conversations.entities.DownloadableFile;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractConnectionManager {

	/**
	 * A stream writing into file; when the file has a key, what is written is AES-GCM ciphertext and the file
	 * gets the plaintext (close throws when the tag doesn't match). Null when the file or the cipher can't be opened.
	 */
	public static OutputStream createOutputStream(final DownloadableFile file, final boolean append) {
		try {
			final OutputStream os = new FileOutputStream(file, append);
			if (file.getKey() == null) {
				return os;
			}
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The 128 is the GCM tag length in bits, so the last 16 bytes written are taken as the
			// tag, not as data.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(file.getKey(), "AES"), new GCMParameterSpec(128, file.getIv()));
			return new FilterOutputStream(os) {
				@Override
				public void write(final int b) throws IOException {
					// Single bytes must go through the array overload, because
					// FilterOutputStream's own write(int) would copy the byte to the file
					// untouched and bypass the cipher.
					write(new byte[]{(byte) b}, 0, 1);
				}

				@Override
				public void write(final byte[] b, final int off, final int len) throws IOException {
					// The cipher may keep input back until doFinal, so update can return null or
					// fewer bytes than it was given. Only what it returns goes to the file.
					final byte[] plain = cipher.update(b, off, len);
					if (plain != null) {
						out.write(plain);
					}
				}

				@Override
				public void close() throws IOException {
					try {
						// doFinal writes any plaintext still held and checks the tag. A mismatch
						// surfaces as an IOException from close, and the finally closes the file
						// either way.
						out.write(cipher.doFinal());
					} catch (final GeneralSecurityException e) {
						throw new IOException(e);
					} finally {
						out.close();
					}
				}
			};
		} catch (final IOException | GeneralSecurityException e) {
			// Any failure to open the file or set up the cipher ends here, so callers get null
			// instead of an exception.
			Log.d("moya", "could not open output stream for " + file, e);
			return null;
		}
	}
}
