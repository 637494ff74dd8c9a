/*
 * Looks up or creates the conversation with a given JID for an account. It delegates to an
 * XmppConnectionService that is fetched from a supplier on each call, and returns null when no
 * service is available.
 */
package eu.pelnemex.conversations.ui.call.data;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.XmppConnectionService;

import kotlin.jvm.functions.Function0;

import rocks.xmpp.addr.Jid;

/** Finds or creates conversations via the XmppConnectionService. */
public final class OlympusCallRepository implements CallRepository {
    /**
     * Invoked on every lookup rather than once, so a service that becomes available after
     * construction is used; the supplier may yield null.
     */
    public final Function0<XmppConnectionService> serviceProvider;
    public final Function0<Object> applicationProvider;

    public OlympusCallRepository(
            final Function0<XmppConnectionService> serviceProvider,
            final Function0<Object> applicationProvider) {
        this.serviceProvider = serviceProvider;
        this.applicationProvider = applicationProvider;
    }

    /** Returns null when the service is not available. */
    public final Conversation findOrCreateConversation(
            final Account account, final Jid withJid) {
        XmppConnectionService service = this.serviceProvider.invoke();
        if (service != null) {
            // The three boolean flags are fixed, so every lookup through this repository asks the
            // service in the same way.
            return service.findOrCreateConversation(account, withJid, false, false, true);
        }
        return null;
    }
}
