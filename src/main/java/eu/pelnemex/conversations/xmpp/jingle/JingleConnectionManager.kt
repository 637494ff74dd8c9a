/*
 * Carries call signalling for every account between the network and one JingleRtpConnection per
 * call. register() hooks each connection so that proposal messages reach deliverMessage() and
 * jingle set requests go to the call that matches account, sender and sid. An outgoing call lives
 * only as an entry in rtpSessionProposals (searching, then discovered once a device rings) until a
 * device proceeds, and only then becomes a JingleRtpConnection. An incoming proposal becomes one
 * at once and starts ringing. State changes reach the registered listeners on the main thread
 * through notifyUpdate().
 */
package eu.pelnemex.conversations.xmpp.jingle

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.Looper
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.services.IncomingCallUnlockNotifier
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.RtpSessionActivity
import eu.pelnemex.conversations.xmpp.stanzas.Element
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import nu.bi.moya.R
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.filter.AndFilter
import org.jivesoftware.smack.filter.StanzaExtensionFilter
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler
import org.jivesoftware.smack.iqrequest.IQRequestHandler
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.util.PacketParserUtils
import org.jivesoftware.smack.xml.XmlPullParser
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import rocks.xmpp.addr.Jid

/**
 * The calls of all accounts: call proposals (XEP-0353 messages: propose, ringing, proceed,
 * reject, retract) and the Jingle sessions they lead to, over each account's connection; rings
 * for incoming calls and tells the call screens (listeners) each change.
 */
class JingleConnectionManager(val service: XmppConnectionService) : AppRTCAudioManager.AudioManagerEvents {

    /** An outgoing call asked of a contact (bare JID), before any of its devices proceeded. */
    data class RtpSessionProposal(val account: Account, val with: Jid, val sessionId: String, val media: Set<Media>)

    /**
     * SEARCHING until some device of the contact answers with ringing, then DISCOVERED; once
     * discovered, proposing again reports RINGING instead of FINDING_DEVICE.
     */
    enum class DeviceDiscoveryState { SEARCHING, DISCOVERED }

    /**
     * Open outgoing proposals, in a plain HashMap; the lookups and changes in this class lock on
     * the map itself. An entry leaves on proceed, reject or retract.
     */
    val rtpSessionProposals: MutableMap<RtpSessionProposal, DeviceDiscoveryState> = HashMap()
    /**
     * Calls keyed by account, full peer JID and session id; an ended call stays here until the
     * next add().
     */
    private val connections = ConcurrentHashMap<JingleRtpConnection.Id, JingleRtpConnection>()
    /**
     * Copy-on-write, so a listener can add or remove itself while an update is being delivered.
     */
    private val listeners = CopyOnWriteArrayList<JingleRtpConnectionUpdate>()
    /**
     * Moves listener updates onto the UI thread, whatever thread the stanza came in on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    val incomingCallUnlockNotifier = IncomingCallUnlockNotifier(service, object : IncomingCallUnlockNotifier.CallScreenVisibility {
        // The call screen counts as visible whenever at least one listener is registered.
        override fun isVisible() = listeners.isNotEmpty()
    })

    /** Hooks an account's new connection: the proposal messages, the jingle requests, and the call features it announces. */
    fun register(account: Account, connection: XMPPConnection) {
        // Only message stanzas that carry a jingle-message extension reach deliverMessage, on
        // Smack's async listener thread.
        connection.addAsyncStanzaListener({ deliverMessage(account, it as Message) }, AndFilter(StanzaTypeFilter.MESSAGE, StanzaExtensionFilter(NAMESPACE_JINGLE_MESSAGE)))
        connection.registerIQRequestHandler(object : AbstractIqRequestHandler("jingle", JingleRtpConnection.NAMESPACE_JINGLE, IQ.Type.set, IQRequestHandler.Mode.async) {
            override fun handleIQRequest(iq: IQ): IQ {
                val from = Jid.of(iq.from.toString())
                val jingle = (iq as JingleIq).jingle
                // The request is matched on account, full sender JID and sid; if no call matches,
                // the answer is item-not-found.
                val connection = connections[JingleRtpConnection.Id(account, from, jingle.getAttribute("sid") ?: "")]
                    ?: return IQ.createErrorResponse(iq, StanzaError.Condition.item_not_found)
                // A false return from deliverPacket is answered with unexpected-request; otherwise
                // an empty result IQ acknowledges the request.
                if (!connection.deliverPacket(jingle.getAttribute("action"), jingle)) {
                    return IQ.createErrorResponse(iq, StanzaError.Condition.unexpected_request)
                }
                return IQ.createResultIQ(iq)
            }
        })
        val disco = ServiceDiscoveryManager.getInstanceFor(connection)
        // Announcing these features lets the other side's service discovery see support for
        // Jingle, RTP, ICE-UDP, audio, video and proposal messages.
        for (feature in FEATURES) disco.addFeature(feature)
    }

    fun addListener(listener: JingleRtpConnectionUpdate) {
        // addIfAbsent means a screen that registers twice still gets each update only once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: JingleRtpConnectionUpdate) {
        listeners.remove(listener)
    }

    fun notifyUpdate(account: Account, with: Jid, sessionId: String?, state: RtpEndUserState) {
        // Posted rather than run inline, so listeners always run on the main thread and only after
        // this call returns.
        mainHandler.post { listeners.forEach { it.onJingleRtpConnectionUpdate(account, with, sessionId, state) } }
    }

    /**
     * Runs on the caller's thread, unlike the updates sent by notifyUpdate.
     */
    override fun onAudioDeviceChanged(selected: AppRTCAudioManager.AudioDevice, available: Set<AppRTCAudioManager.AudioDevice>) {
        listeners.forEach { it.onAudioDeviceChanged(selected, available) }
    }

    fun findJingleRtpConnection(account: Account, with: Jid, sessionId: String): JingleRtpConnection? =
        connections[JingleRtpConnection.Id(account, with, sessionId)]

    /** Keeps a new call; ended ones are kept until then, so a screen that binds late still finds how its call ended. */
    private fun add(connection: JingleRtpConnection) {
        // Removing through the values view also removes the map entries, so ended calls are pruned
        // only when a new call is added.
        connections.values.removeIf { it.isTerminated }
        // A call with an equal id replaces the one stored before it.
        connections[connection.id] = connection
    }

    /** Calls contact with media: a proposal to all its devices (an open one for the same contact is reused). */
    fun proposeJingleRtpSession(account: Account, with: Jid, media: Set<Media>): RtpSessionProposal {
        // The proposal goes to the bare JID, so every device of the contact gets it and any of
        // them may answer.
        val bare = with.asBareJid()
        val proposal = synchronized(rtpSessionProposals) {
            // A proposal is reused only for the same account, bare contact and an equal media set,
            // so asking again resends the old session id; a different set makes a new proposal
            // with a random UUID.
            rtpSessionProposals.keys.firstOrNull { it.account == account && it.with == bare && it.media == media }
                ?: RtpSessionProposal(account, bare, UUID.randomUUID().toString(), media).also { rtpSessionProposals[it] = DeviceDiscoveryState.SEARCHING }
        }
        val packet = jingleMessage(bare, "propose", proposal.sessionId)
        val propose = packet.findChild("propose", NAMESPACE_JINGLE_MESSAGE)
        // One description per medium with its name in lower case, so VIDEO gives media="video".
        for (m in media) propose.addChild("description", JingleRtpConnection.NAMESPACE_RTP).setAttribute("media", m.name.lowercase())
        // The store hint asks the server to keep the message, so devices that fetch history later
        // can still see the proposal.
        packet.addChild("store", "urn:xmpp:hints")
        send(account, packet)
        // A reused proposal that some device already rang for reports RINGING at once; a new one
        // starts at FINDING_DEVICE.
        val state = if (rtpSessionProposals[proposal] == DeviceDiscoveryState.DISCOVERED) RtpEndUserState.RINGING else RtpEndUserState.FINDING_DEVICE
        notifyUpdate(account, bare, proposal.sessionId, state)
        return proposal
    }

    fun retractSessionProposal(proposal: RtpSessionProposal) {
        // The map's remove gives null when the proposal was already gone (answered, rejected or
        // retracted), so a retract is sent at most once.
        synchronized(rtpSessionProposals) { rtpSessionProposals.remove(proposal) } ?: return
        send(proposal.account, jingleMessage(proposal.with, "retract", proposal.sessionId))
    }

    fun sendJingleMessage(account: Account, to: Jid, action: String, sessionId: String) {
        send(account, jingleMessage(to, action, sessionId))
    }

    /**
     * Builds a chat message with one child named after the action and carrying the session id, for
     * example a retract element whose id is the session id.
     */
    private fun jingleMessage(to: Jid, action: String, sessionId: String) = MessagePacket().also {
        it.setType(MessagePacket.TYPE_CHAT)
        it.setTo(to)
        it.addChild(action, NAMESPACE_JINGLE_MESSAGE).setAttribute("id", sessionId)
    }

    private fun send(account: Account, packet: MessagePacket) {
        try {
            // With no connection nothing is sent and no error is raised.
            account.xmppConnection?.sendMessagePacket(packet)
        } catch (e: Exception) {
            // offline: the proposal is not seen; the caller ends it
        }
    }

    fun sendIq(account: Account, packet: IqPacket, callback: ((IqPacket) -> Unit)?) {
        val connection = account.xmppConnection
        if (connection == null) {
            // With no connection the callback still runs, with a TIMEOUT packet, so callers handle
            // it like a lost reply.
            callback?.invoke(IqPacket(IqPacket.TYPE.TIMEOUT))
            return
        }
        // The callback gets only the reply; the connection argument is dropped.
        connection.sendIqPacket(packet, if (callback == null) null else { _, reply -> callback(reply) })
    }

    fun ownJid(account: Account): Jid? = account.xmppConnection?.boundJid

    /** A proposal message of another device (propose, ringing, proceed, reject, retract). */
    fun deliverMessage(account: Account, message: Message) {
        // A message with no sender is ignored.
        val from = Jid.of(message.from?.toString() ?: return)
        val extension = message.extensions.firstOrNull { it.namespace == NAMESPACE_JINGLE_MESSAGE } ?: return
        // The extension is turned back into XML and parsed as an Element, so the code below reads
        // its name, id and children the same way for every action.
        val element = Element.parse(PacketParserUtils.getParserFor(extension.toXML().toString()))
        // Every action needs a session id; a message without one is dropped.
        val sessionId = element.getAttribute("id") ?: return
        when (element.name) {
            "propose" -> {
                // mapNotNull skips descriptions whose media Media.of does not recognise.
                val media = element.children.filter { it.name == "description" }.mapNotNull { Media.of(it.getAttribute("media")) }.toSet()
                // A proposal with no known media, or one from another device of this same account,
                // is ignored.
                if (media.isEmpty() || from.asBareJid() == account.jid?.asBareJid()) return
                val id = JingleRtpConnection.Id(account, from, sessionId)
                // A repeated proposal for a known call (same full sender and id) is ignored, so
                // the call rings only once.
                if (connections.containsKey(id)) return
                // Only one live call per account: a proposal that arrives while any call of this
                // account is running is rejected at once.
                if (connections.values.any { it.id.account == account && !it.isTerminated }) {
                    sendJingleMessage(account, from, "reject", sessionId)
                    return
                }
                // The third argument is false here and true on proceed, where this side starts the
                // session.
                val connection = JingleRtpConnection(this, id, false, media)
                add(connection)
                // Ringing tells the caller that a device was found, which moves the caller's
                // proposal to DISCOVERED.
                sendJingleMessage(account, from, "ringing", sessionId)
                notifyUpdate(account, from, sessionId, RtpEndUserState.INCOMING_CALL)
                startRinging(connection)
            }
            "ringing", "proceed", "reject" -> {
                // A reply counts only if account, bare sender and session id match. Ringing marks
                // the proposal DISCOVERED; proceed or reject removes it, so a second proceed from
                // another device finds nothing and is dropped.
                val proposal = synchronized(rtpSessionProposals) {
                    rtpSessionProposals.keys.firstOrNull { it.account == account && it.with == from.asBareJid() && it.sessionId == sessionId }
                        ?.also { if (element.name == "ringing") rtpSessionProposals[it] = DeviceDiscoveryState.DISCOVERED else rtpSessionProposals.remove(it) }
                } ?: return
                when (element.name) {
                    "ringing" -> notifyUpdate(account, from.asBareJid(), sessionId, RtpEndUserState.RINGING)
                    "reject" -> notifyUpdate(account, from.asBareJid(), sessionId, RtpEndUserState.DECLINED_OR_BUSY)
                    else -> {
                        // The call goes to the full JID of the device that proceeded, with the
                        // media of the proposal, and this side sends session-initiate.
                        val connection = JingleRtpConnection(this, JingleRtpConnection.Id(account, from, sessionId), true, proposal.media)
                        add(connection)
                        connection.sendSessionInitiate()
                    }
                }
            }
            "retract" -> connections[JingleRtpConnection.Id(account, from, sessionId)]?.deliverRetract()
        }
    }

    /** Shows the incoming call: a call notification that opens the call screen (full screen over the lock screen). */
    private fun startRinging(connection: JingleRtpConnection) {
        val manager = service.getSystemService(NotificationManager::class.java)
        // A channel's sound is fixed once it is made: the call ringtone the profile chose gets a channel of its own.
        val tone = android.net.Uri.parse(service.preferences.getString("call_ringtone", service.getString(R.string.incoming_call_ringtone)))
        // The channel id embeds the tone URI ("incoming_calls#" followed by the URI), so a new
        // tone gives a new channel id.
        val channel = "$INCOMING_CALLS_CHANNEL#$tone"
        // Incoming-call channels made for other tones are deleted, so only the current one is
        // left.
        manager.notificationChannels.filter { it.id.startsWith(INCOMING_CALLS_CHANNEL) && it.id != channel }.forEach { manager.deleteNotificationChannel(it.id) }
        manager.createNotificationChannel(NotificationChannel(channel, service.getString(R.string.incoming_calls_channel_name), NotificationManager.IMPORTANCE_HIGH).apply {
            // Ringtone usage makes the system play the sound as a ringtone.
            setSound(tone, android.media.AudioAttributes.Builder().setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
        })
        val intent = Intent(service, RtpSessionActivity::class.java)
            .setAction(RtpSessionActivity.ACTION_ACCEPT_CALL)
            .putExtra(RtpSessionActivity.EXTRA_ACCOUNT, connection.id.account.jid?.asBareJid()?.toEscapedString())
            .putExtra(RtpSessionActivity.EXTRA_WITH, connection.id.with.toEscapedString())
            .putExtra(RtpSessionActivity.EXTRA_SESSION_ID, connection.id.sessionId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With request code 0 and UPDATE_CURRENT, each new incoming call updates the extras of the
        // same pending intent instead of adding another.
        val pending = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val contact = connection.id.account.roster.getContact(connection.id.with)
        val notification = Notification.Builder(service, channel)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(service.getString(if (Media.VIDEO in connection.media) R.string.rtp_state_incoming_video_call else R.string.rtp_state_incoming_call))
            .setContentText(contact.displayName)
            .setCategory(Notification.CATEGORY_CALL)
            .setContentIntent(pending)
            .setFullScreenIntent(pending, true)
            .setOngoing(true)
            .build()
        // Posted once now; the same Runnable is handed to incomingCallUnlockNotifier, so it can
        // post the identical notification again.
        val post = Runnable { manager.notify(INCOMING_CALL_NOTIFICATION_ID, notification) }
        post.run()
        incomingCallUnlockNotifier.onStartRinging(post)
    }

    fun stopRinging() {
        incomingCallUnlockNotifier.onRingingStopped()
        // All incoming-call notifications share the fixed id, so this cancels whichever one is
        // showing.
        service.getSystemService(NotificationManager::class.java).cancel(INCOMING_CALL_NOTIFICATION_ID)
    }

    /** A jingle request's payload: its jingle element as it came. */
    class JingleIq(val jingle: Element) : IQ("jingle", JingleRtpConnection.NAMESPACE_JINGLE) {
        /**
         * Rebuilds the element when Smack writes out the IQ: the four attributes where present,
         * then each child as its string.
         */
        override fun getIQChildElementBuilder(xml: IQ.IQChildElementXmlStringBuilder): IQ.IQChildElementXmlStringBuilder {
            for (name in listOf("action", "sid", "initiator", "responder")) {
                // optAttribute leaves out an attribute whose value is null.
                xml.optAttribute(name, jingle.getAttribute(name))
            }
            xml.rightAngleBracket()
            jingle.children.forEach { xml.append(it.toString()) }
            return xml
        }
    }

    companion object {
        const val NAMESPACE_JINGLE_MESSAGE = "urn:xmpp:jingle-message:0"
        const val INCOMING_CALLS_CHANNEL = "incoming_calls"
        /**
         * One fixed id, so a newer incoming-call notification replaces the one shown before it.
         */
        const val INCOMING_CALL_NOTIFICATION_ID = 3
        private val FEATURES = listOf(
            JingleRtpConnection.NAMESPACE_JINGLE, JingleRtpConnection.NAMESPACE_RTP, JingleRtpConnection.NAMESPACE_ICE_UDP,
            "urn:xmpp:jingle:apps:rtp:audio", "urn:xmpp:jingle:apps:rtp:video", NAMESPACE_JINGLE_MESSAGE,
        )

        init {
            // Runs once when the class loads, so every jingle IQ in this namespace parses into a
            // JingleIq that register's handler can cast.
            ProviderManager.addIQProvider("jingle", JingleRtpConnection.NAMESPACE_JINGLE, object : IQProvider<JingleIq>() {
                override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?) = JingleIq(Element.parse(parser))
            })
        }
    }
}
