/*
 * Interface that extends PacketReceived and adds no methods of its own.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnPresencePacketReceived extends PacketReceived {
}
