/*
 * Callback that is given the connection, the recipient Jid and the message id of an acknowledged
 * message.
 */
package eu.pelnemex.conversations.xmpp;

import rocks.xmpp.addr.Jid;

public interface OnMessageAcknowledged {
    void onMessageAcknowledged(final XmppConnection connection, final Jid to, final String id);
}
