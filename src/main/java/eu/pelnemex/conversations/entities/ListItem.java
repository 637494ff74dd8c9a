package eu.pelnemex.conversations.entities;

import rocks.xmpp.addr.Jid;

/** Something shown as a row in a contact list: it has a name and a jid. */
public interface ListItem {
	String getDisplayName();

	Jid getJid();
}
