/*
 * Makes aesgcm links usable as URLs: the handler is registered for the scheme, and opening such a
 * URL goes through the https form of the address.
 */
package eu.pelnemex.conversations.http;

import eu.pelnemex.conversations.utils.CryptoHelper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.regex.Pattern;

/**
 * The aesgcm:// links of encrypted files: their fragment is the hex iv (12 or 16 bytes) followed by the 32-byte key.
 * Registered for the scheme (XmppConnectionService), so such links parse as URLs; they are fetched over https.
 */
public final class AesGcmURLStreamHandler extends URLStreamHandler {

	/**
	 * The longer alternative is listed first, so when searching, a 96-hex-digit fragment (16-byte
	 * iv) matches as a whole before the 88-digit form (12-byte iv) could.
	 */
	public static final Pattern IV_KEY = Pattern.compile("([A-Fa-f0-9]{2}){48}|([A-Fa-f0-9]{2}){44}");

	public static final String PROTOCOL_NAME = "aesgcm";

	@Override
	protected URLConnection openConnection(final URL url) throws IOException {
		// The decryption key in the fragment is not used here; this only opens the connection to
		// the file.
		return CryptoHelper.toHttpsUrl(url).openConnection();
	}
}
