/*
 * Holds a parsed XMPP endpoint. fromUri is the only way to build one, and it rejects anything that
 * is not xmpp or xmpps with a host.
 */
package eu.pelnemex.conversations.utils;

import java.net.URI;

/** Where an XMPP server is reached. */
public class Resolver {

	/** One endpoint: host and port, and whether TLS starts right away (xmpps) or not (xmpp). */
	public static class Result {
		public final String hostname;
		public final int port;
		public final boolean directTls;

		private Result(final String hostname, final int port, final boolean directTls) {
			this.hostname = hostname;
			this.port = port;
			this.directTls = directTls;
		}

		/** xmpp://host[:port] or xmpps://host[:port]; without a port, 5222 or 5223. */
		public static Result fromUri(final URI uri) {
			final boolean directTls = "xmpps".equals(uri.getScheme());
			if (uri.getHost() == null || !(directTls || "xmpp".equals(uri.getScheme()))) {
				throw new IllegalArgumentException("not an xmpp endpoint: " + uri);
			}
			return new Result(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : directTls ? 5223 : 5222, directTls);
		}
	}
}
