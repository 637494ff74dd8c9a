/*
 * Common view of list rows: Contact implements it, and getType lets each row tell the list how to
 * draw it.
 */
package eu.pelnemex.conversations.entities;

import rocks.xmpp.addr.Jid;

/** Something shown as a row in a contact list: it has a name and a jid. */
public interface ListItem {
	String getDisplayName();

	Jid getJid();

	/** The kind of row a list draws for it ("BINU" a phone-book contact, "BINU_SEPERATOR" a header); null for roster contacts. */
	default String getType() {
		return null;
	}
}
