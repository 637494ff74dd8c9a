package eu.pelnemex.conversations.ui.participant;

import android.util.Log;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.XmppActivity;

import rocks.xmpp.addr.Jid;

public final class ParticipantSheetActions {

    /**
     * Finds or creates the direct chat between the given account and contact.
     * Returns null when a JID is missing, the service is not bound or the
     * account is unknown.
     */
    public static Conversation findOrCreateOneOnOne(
            final XmppActivity activity, final Jid accountJid, final Jid withJid) {
        if (accountJid == null || withJid == null) {
            return null;
        }
        // The service is only present while the activity is bound to it; actions fired before
        // binding or after unbinding fall through to null.
        final XmppConnectionService service = activity.xmppConnectionService;
        if (service == null) {
            Log.w("moya", "ParticipantSheet: service not bound; skipping action");
            return null;
        }
        final Account account = service.findAccountByJid(accountJid);
        if (account == null) {
            return null;
        }
        // The bare JID is used so a resource-qualified address maps to the same one-to-one
        // conversation as the plain contact address.
        return service.findOrCreateConversation(
                account, withJid.asBareJid(), false, false, true);
    }
}
