/*
 * Gives stanzas typed access to to, from and id over Element's attributes. Setting a null JID
 * removes the attribute, and reading a missing or invalid JID returns null.
 */
package eu.pelnemex.conversations.xmpp.stanzas;

import rocks.xmpp.addr.Jid;

/** A stanza: an element with to, from and id. */
public abstract class AbstractStanza extends Element {

	protected AbstractStanza(final String name) {
		super(name);
	}

	public Jid getTo() {
		return getAttributeAsJid("to");
	}

	public Jid getFrom() {
		return getAttributeAsJid("from");
	}

	public void setTo(final Jid to) {
		setAttribute("to", to == null ? null : to.toEscapedString());
	}

	public void setFrom(final Jid from) {
		setAttribute("from", from == null ? null : from.toEscapedString());
	}

	public String getId() {
		return getAttribute("id");
	}

	public void setId(final String id) {
		setAttribute("id", id);
	}
}
