/*
 * Single-method callback that receives the XmppConnection whose status changed.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnStatusChanged {
    void onStatusChanged(XmppConnection connection);
}
