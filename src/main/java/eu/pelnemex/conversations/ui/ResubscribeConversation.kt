package eu.pelnemex.conversations.ui

import android.util.Log
import eu.pelnemex.conversations.entities.MucOptions

/**
 * Clears the MUC error state, marks the conversation dirty and
 * subscribes again to the contact.
 */
internal class ResubscribeConversation(private val receiver: ConversationFragment) : Function0<Unit> {
    override fun invoke(): Unit {
        val conversation = receiver.conversation ?: return
        val activity = receiver.hostActivity ?: return
        val svc = activity.xmppConnectionService ?: return

        // Clear the MUC error status.
        conversation.mucOptions.setError(MucOptions.MucError.NONE)
        svc.updateConversation(conversation)

        val account = conversation.account
        val jid = conversation.contactJid
        // The error is cleared and saved even when no JID is available, though no subscription is
        // sent.
        if (jid == null) {
            Log.w("moya", "Unable to resubscribe without account or JID")
        } else {
            // Subscribes with the bare JID, dropping any resource.
            svc.subscribe(account, jid.asBareJid(), true)
            svc.updateConversationUi()
        }
    }
}
