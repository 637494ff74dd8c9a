/*
 * Waits for the service, opens the conversation, then always finishes, so it shows no screen of
 * its own.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.ui.XmppActivity
import rocks.xmpp.addr.Jid

/**
 * Opens a chat with a phone number, as the profile's support entry starts it:
 * moya://%2B10000000000?start_chat=1. The number's account is on the user's own server (the
 * number without its "+" as the local part).
 */
class ClickToChatActivity : XmppActivity() {
    override fun refreshUiReal() {}

    override fun onBackendConnected() {
        val account = AccountUtils.getFirst(xmppConnectionService)
        // The authority comes back decoded, so "%2B10000000000" yields "+10000000000", and
        // removing "+" leaves local part 10000000000.
        val number = intent.data?.authority?.removePrefix("+")
        if (account != null && !number.isNullOrEmpty()) {
            val jid = Jid.of(number, account.jid.domain, null)
            switchToConversation(xmppConnectionService.findOrCreateConversation(account, jid, false, false, false))
        }
        // Also reached with no account or no number, in which case nothing opens.
        finish()
    }
}
