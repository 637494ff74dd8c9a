/*
 * Callback that receives an IqPacket together with its XmppConnection, and is also a
 * PacketReceived.
 */
package eu.pelnemex.conversations.xmpp;

import eu.pelnemex.conversations.xmpp.stanzas.IqPacket;

public interface OnIqPacketReceived extends PacketReceived {
    void onIqPacketReceived(final XmppConnection connection, final IqPacket packet);
}
