package eu.pelnemex.conversations.http;

import java.util.regex.Pattern;

/** The aesgcm:// links of encrypted files: their fragment is the hex iv (12 or 16 bytes) followed by the 32-byte key. */
public final class AesGcmURLStreamHandler {

	public static final Pattern IV_KEY = Pattern.compile("([A-Fa-f0-9]{2}){48}|([A-Fa-f0-9]{2}){44}");

	private AesGcmURLStreamHandler() {
	}
}
