/*
 * Single-method callback that receives the XmppConnection whose advanced stream features became
 * available.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnAdvancedStreamFeaturesLoaded {
    void onAdvancedStreamFeaturesAvailable(final XmppConnection xmppConnection);
}
