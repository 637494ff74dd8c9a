/*
 * Holds two fixed, immutable single-element lists: one server domain string and one
 * XmppConnection.Identity value.
 */
package eu.pelnemex.conversations.xmpp;

import java.util.Collections;
import java.util.List;

public final class Patches {
    public static final List DISCO_EXCEPTIONS = Collections.singletonList("nimbuzz.com");
    public static final List BAD_MUC_REFLECTION = Collections.singletonList(XmppConnection.Identity.SLACK);
}
