/*
 * Implemented by Contact and Conversation, which both answer isBlocked through their account.
 */
package eu.pelnemex.conversations.entities;

import rocks.xmpp.addr.Jid;

/** Something an account can block or unblock by its jid. */
public interface Blockable {
	boolean isBlocked();

	Account getAccount();

	Jid getJid();
}
