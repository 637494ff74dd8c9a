/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnContactStatusChanged {
}
