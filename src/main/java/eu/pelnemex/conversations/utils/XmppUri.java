/*
 * Extracts the jid part of an xmpp: URI string and tests whether it parses as a Jid.
 */
package eu.pelnemex.conversations.utils;

import android.net.Uri;

import rocks.xmpp.addr.Jid;

/** An xmpp: URI (RFC 5122): the jid it names, before any ?query. */
public class XmppUri {

	private final String jid;

	public XmppUri(final String uri) {
		final String rest = uri.substring(uri.indexOf(':') + 1).replaceFirst("^//[^/]*/", "");
		final int query = rest.indexOf('?');
		jid = Uri.decode(query < 0 ? rest : rest.substring(0, query));
	}

	public boolean isJidValid() {
		try {
			Jid.of(jid);
			return true;
		} catch (final IllegalArgumentException e) {
			return false;
		}
	}
}
