/*
 * A File that also carries the key and iv for its content, split from one combined byte array, and
 * that guesses its MIME type from its name's extension.
 */
package eu.pelnemex.conversations.entities;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** A message's file, knowing its type from its name. */
public class DownloadableFile extends File {

	private byte[] key;
	private byte[] iv;

	public DownloadableFile(final File parent, final String name) {
		super(parent, name);
	}

	public DownloadableFile(final String path) {
		super(path);
	}

	/** The type of the file's extension, else "application/octet-stream". */
	public String getMimeType() {
		final String name = getName();
		// lastIndexOf gives -1 when there is no dot, so the whole name is tried as an extension;
		// for example "Photo.JPG" looks up "jpg".
		final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
		return mime == null ? "application/octet-stream" : mime;
	}

	/** Takes the iv (the first 12 or 16 bytes) and the 32-byte AES key after it. */
	public void setKeyAndIv(final byte[] keyIvCombo) {
		// For example a 44-byte array gives a 12-byte iv with bytes 12 to 43 as the key, and a
		// 48-byte array gives a 16-byte iv.
		final int ivLength = keyIvCombo.length - 32;
		if (ivLength != 12 && ivLength != 16) {
			throw new IllegalArgumentException("expected 12 or 16 iv bytes and a 32 byte key");
		}
		iv = java.util.Arrays.copyOfRange(keyIvCombo, 0, ivLength);
		key = java.util.Arrays.copyOfRange(keyIvCombo, ivLength, keyIvCombo.length);
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getIv() {
		return iv;
	}
}
