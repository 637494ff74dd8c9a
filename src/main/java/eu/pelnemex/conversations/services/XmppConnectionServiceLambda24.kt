/*
 * Handles the reply to a group subscription request. A result reply records the requested jid in
 * the connection's subscriptions, takes the nick from the mucsub subscribe child and passes the
 * reply's from address, when present, to applySuccessfulSubscribe. An error reply maps known error
 * conditions onto the matching conversation's group error and saves it. Other reply types are
 * ignored.
 */
package eu.pelnemex.conversations.services

import android.util.Log
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.xmpp.OnIqPacketReceived
import eu.pelnemex.conversations.xmpp.XmppConnection
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket
import rocks.xmpp.addr.Jid

class XmppConnectionServiceLambda24(
    val outer: XmppConnectionService,
    val jid: Jid,
    val account: Account,
    val restoreMessages: Boolean,
    val databaseBackend: DatabaseBackend
) : OnIqPacketReceived {

    override fun onIqPacketReceived(connection: XmppConnection, packet: IqPacket) {
        @Suppress("NAME_SHADOWING")
        var jid = jid

        val enableCrashReportSender = XmppConnectionService.IS_RUNNING
        if (packet.type == IqPacket.TYPE.RESULT) {
            synchronized(connection.subscriptions) {
                // The set is guarded by its own lock, and it receives the requested jid before
                // that jid may be replaced by the reply's from address.
                connection.subscriptions.add(jid)
            }
            val from = packet.getAttributeAsJid("from")
            if (from != null) {
                jid = from
            }
            val subscribe = packet.findChild("subscribe", "urn:xmpp:mucsub:0")
            val nick = subscribe?.getAttribute("nick")
            Log.d("moya", "successfully subscribed to $jid")
            outer.applySuccessfulSubscribe(account, jid, nick, restoreMessages)
            return
        }
        if (packet.type == IqPacket.TYPE.ERROR) {
            val conversation: Conversation? = XmppConnectionService.find(
                outer.conversations, account, packet.getAttributeAsJid("from")
            )
            val error = packet.findChild("error")
            // Conditions are checked in this order and only the first match is stored, so an error
            // holding both forbidden and registration-required sets BANNED. Without a matching
            // conversation, a known condition changes nothing.
            if (error?.findChild("resource-constraint") != null) {
                if (conversation != null) {
                    conversation.mucOptions.setError(MucOptions.MucError.RESOURCE_CONSTRAINT)
                    databaseBackend.updateConversation(conversation)
                }
            } else if (error?.findChild("forbidden") != null) {
                if (conversation != null) {
                    conversation.mucOptions.setError(MucOptions.MucError.BANNED)
                    databaseBackend.updateConversation(conversation)
                }
            } else if (error?.findChild("registration-required") != null) {
                if (conversation != null) {
                    conversation.mucOptions.setError(MucOptions.MucError.MEMBERS_ONLY)
                    databaseBackend.updateConversation(conversation)
                }
            } else if (error != null) {
                // Unknown conditions are only logged and leave the conversation unchanged.
                Log.d("moya", "unknown error subscribing to group $error")
            }
        }
    }
}
