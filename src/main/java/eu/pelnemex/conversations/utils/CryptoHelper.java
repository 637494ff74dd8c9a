/*
 * Two small conversions: hex text to bytes, and a URL rebuilt as https with its host, port, path
 * and query kept.
 */
package eu.pelnemex.conversations.utils;

import java.net.MalformedURLException;
import java.net.URL;

public final class CryptoHelper {

	private CryptoHelper() {
	}

	/** The bytes a string of hex digit pairs spells, e.g. "0aff" gives {10, -1}. */
	public static byte[] hexToBytes(final String hexString) {
		// The length is halved, so an odd last digit is ignored; a pair that isn't hex makes
		// parseInt throw NumberFormatException.
		final byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The same link over https, without its fragment (which holds the key). */
	public static URL toHttpsUrl(final URL url) {
		try {
			// getPort is -1 when the link gives no port, and the constructor takes that as no
			// port, so https then uses its default.
			return new URL("https", url.getHost(), url.getPort(), url.getFile());
		} catch (final MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
