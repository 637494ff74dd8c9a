/*
 * Empty common supertype that the IQ, message and presence packet listener interfaces extend.
 */
package eu.pelnemex.conversations.xmpp;

public interface PacketReceived {
}
