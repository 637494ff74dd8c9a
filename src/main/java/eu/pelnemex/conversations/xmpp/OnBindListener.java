/*
 * Single-method callback that receives the XmppConnection its onBind event applies to.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnBindListener {
    void onBind(final XmppConnection xmppConnection);
}
