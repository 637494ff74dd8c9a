package eu.pelnemex.conversations.xmpp;

/** An entry of the connectivity list XmppConnectionStats keeps next to the connection attempts. */
public class XmppConnectivityStat {
}
