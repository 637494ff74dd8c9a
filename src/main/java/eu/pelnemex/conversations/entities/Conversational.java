/*
 * Constants and accessors that let code tell one-to-one chats from groups by mode.
 */
package eu.pelnemex.conversations.entities;

import rocks.xmpp.addr.Jid;

/** A chat of one account: with one contact (MODE_SINGLE) or a group (MODE_MULTI). */
public interface Conversational {
	int MODE_MULTI = 1;
	int MODE_SINGLE = 0;

	Account getAccount();

	Jid getJid();

	int getMode();
}
