/*
 * Handles IQ replies selected by type. Type 0 looks at the error child of any non-result reply.
 * Every other type logs whether an unsubscribe request succeeded or failed, judged from the reply
 * type and using the from address as the jid.
 */
package eu.pelnemex.conversations.services

import android.util.Log
import eu.pelnemex.conversations.xmpp.OnIqPacketReceived
import eu.pelnemex.conversations.xmpp.XmppConnection
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket

class XmppConnectionServiceLambda21(val type: Int) : OnIqPacketReceived {

    override fun onIqPacketReceived(connection: XmppConnection, packet: IqPacket) {
        when (type) {
            0 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                if (packet.type != IqPacket.TYPE.RESULT) {
                    val error = packet.findChild("error")
                    val text = error?.findChild("text")
                }
            }

            else -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val jid = packet.getAttributeAsJid("from")
                if (packet.type == IqPacket.TYPE.RESULT) {
                    Log.d("moya", "successfully unsubscribed from $jid")
                } else if (packet.type == IqPacket.TYPE.ERROR) {
                    // Replies that are neither result nor error produce no log.
                    Log.d("moya", "error unsubscribing from $jid")
                }
            }
        }
    }
}
