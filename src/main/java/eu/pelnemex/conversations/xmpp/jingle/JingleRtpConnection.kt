/*
 * Runs one call's signalling as a state machine over State. The user's actions (acceptCall,
 * rejectCall, endCall, addMedia and the content-add answers) and the other device's jingle
 * requests, delivered through deliverPacket, each check the current state, send a jingle iq or
 * proposal message through JingleConnectionManager, and then move on through transition. Every
 * change goes through transition, and so does every re-notification after a pending content
 * addition changes; transition also starts the session stopwatch on acceptance and closes the
 * WebRTCWrapper once the call has ended. The entry points and the iq reply handling in failed are
 * synchronized on the connection, so state, media and the pending addition change for one caller
 * at a time.
 */
package eu.pelnemex.conversations.xmpp.jingle

import com.google.common.base.Stopwatch
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.xmpp.stanzas.Element
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import rocks.xmpp.addr.Jid

/**
 * One call (a Jingle RTP session, XEP-0166/0167) with a contact's device, started through a
 * proposal (XEP-0353): as responder it begins PROPOSED, as initiator once the other device
 * proceeded. Its state, as the user sees it, is [endUserState].
 */
class JingleRtpConnection(
    val jingleConnectionManager: JingleConnectionManager,
    val id: Id,
    val isInitiator: Boolean,
    media: Set<Media>,
) {
    /** The call of account with a device (full JID) under a session id. */
    data class Id(val account: Account, val with: Jid, val sessionId: String)

    /**
     * Declaration order matters: isTerminated treats REJECTED and every state after it as ended,
     * so a new live state must go before REJECTED and a new ending one after it.
     */
    enum class State {
        PROPOSED, PROCEED, SESSION_INITIALIZED, SESSION_ACCEPTED, REJECTED, RETRACTED,
        TERMINATED_SUCCESS, TERMINATED_DECLINED_OR_BUSY, TERMINATED_CONNECTIVITY_ERROR, TERMINATED_APPLICATION_FAILURE,
    }

    val xmppConnectionService: XmppConnectionService
        get() = jingleConnectionManager.service
    val webRTCWrapper = WebRTCWrapper(jingleConnectionManager.service, jingleConnectionManager)
    val discoveredIndirectCandidates = AtomicInteger()
    /**
     * Starts at the first SESSION_ACCEPTED and stops when the call ends. It is never reset, so the
     * talk time stays readable after the call.
     */
    val sessionDuration: Stopwatch = Stopwatch.createUnstarted()

    /**
     * media, the pending addition and state change only under the connection's lock. Being
     * volatile lets the unsynchronized getters below see the latest write.
     */
    @Volatile
    var media: Set<Media> = media
        private set

    @Volatile
    var pendingContentAddition: ContentAddition? = null
        private set

    @Volatile
    var remoteVideoMuted = false
        private set

    @Volatile
    var state = if (isInitiator) State.PROCEED else State.PROPOSED
        private set

    val isCameraSwitchable: Boolean
        get() = Media.VIDEO in media && webRTCWrapper.isCameraSwitchable
    val isFrontCamera: Boolean
        get() = webRTCWrapper.isFrontCamera

    /** Media can be added (content-add) only to an established session. */
    val isContentModificationSupported: Boolean
        get() = state == State.SESSION_ACCEPTED

    /**
     * True while the stopwatch has never run, that is, the session was never accepted. A call
     * accepted and ended within the same millisecond also reads as zero.
     */
    fun zeroDuration() = !sessionDuration.isRunning && sessionDuration.elapsed(TimeUnit.MILLISECONDS) == 0L

    val isTerminated: Boolean
        get() = state >= State.REJECTED

    val endUserState: RtpEndUserState
        get() = when (state) {
            State.PROPOSED -> RtpEndUserState.INCOMING_CALL
            // An initiator in PROCEED has the other device's proceed and is opening the session. A
            // responder in PROCEED has sent proceed and waits for session-initiate.
            State.PROCEED -> if (isInitiator) RtpEndUserState.CONNECTING else RtpEndUserState.ACCEPTING_CALL
            State.SESSION_INITIALIZED -> RtpEndUserState.CONNECTING
            // Only an incoming addition waiting for the user's answer shows as
            // INCOMING_CONTENT_ADD; an outgoing one still shows CONNECTED.
            State.SESSION_ACCEPTED ->
                if (pendingContentAddition?.direction == ContentAddition.Direction.INCOMING) RtpEndUserState.INCOMING_CONTENT_ADD
                else RtpEndUserState.CONNECTED
            State.REJECTED, State.TERMINATED_SUCCESS -> RtpEndUserState.ENDED
            State.RETRACTED -> RtpEndUserState.RETRACTED
            State.TERMINATED_DECLINED_OR_BUSY -> RtpEndUserState.DECLINED_OR_BUSY
            State.TERMINATED_CONNECTIVITY_ERROR -> RtpEndUserState.CONNECTIVITY_ERROR
            State.TERMINATED_APPLICATION_FAILURE -> RtpEndUserState.APPLICATION_ERROR
        }

    /**
     * Notifies even when target equals the current state, which is why callers use
     * transition(state) just to publish a changed pending addition. Example: SESSION_ACCEPTED
     * starts the stopwatch once, and a later TERMINATED_SUCCESS stops it and closes the media.
     */
    private fun transition(target: State) {
        state = target
        // Guava's Stopwatch.start throws if already running, and transition(state) may repeat
        // SESSION_ACCEPTED.
        if (target == State.SESSION_ACCEPTED && !sessionDuration.isRunning) {
            sessionDuration.start()
        }
        if (isTerminated) {
            // Stopwatch.stop would throw for a call that ended before it was ever accepted.
            if (sessionDuration.isRunning) sessionDuration.stop()
            webRTCWrapper.close()
        }
        jingleConnectionManager.notifyUpdate(id.account, id.with, id.sessionId, endUserState)
    }

    /** Responder: take the proposed call; the initiator then opens the session. */
    @Synchronized
    fun acceptCall() {
        // Throws IllegalStateException if the call was already answered, rejected or retracted.
        check(state == State.PROPOSED) { "Call is no longer ringing" }
        jingleConnectionManager.stopRinging()
        jingleConnectionManager.sendJingleMessage(id.account, id.with, "proceed", id.sessionId)
        webRTCWrapper.initializePeerConnection(media)
        transition(State.PROCEED)
    }

    /** Responder: decline the proposed call. */
    @Synchronized
    fun rejectCall() {
        // Past PROPOSED there is a session to end instead. rejectCall and endCall hand off to each
        // other on complementary conditions, so neither loops, and on an ended call both throw
        // through endCall's check.
        if (state != State.PROPOSED) {
            endCall()
            return
        }
        jingleConnectionManager.stopRinging()
        jingleConnectionManager.sendJingleMessage(id.account, id.with, "reject", id.sessionId)
        transition(State.REJECTED)
    }

    /** Hangs up (session-terminate); a call still ringing here is declined. */
    @Synchronized
    fun endCall() {
        check(!isTerminated) { "Call has already ended" }
        if (state == State.PROPOSED) {
            rejectCall()
            return
        }
        // The reason is always success, even when hanging up while the call is still connecting.
        sendJingle("session-terminate", listOf(reason("success")))
        transition(State.TERMINATED_SUCCESS)
    }

    /** The proposal was withdrawn before it was answered. */
    @Synchronized
    fun deliverRetract() {
        // A retract arriving after the call was answered, rejected or ended is ignored.
        if (state != State.PROPOSED) return
        jingleConnectionManager.stopRinging()
        transition(State.RETRACTED)
    }

    /** Initiator: the other device proceeded; open the session with the proposed media. */
    @Synchronized
    fun sendSessionInitiate() {
        webRTCWrapper.initializePeerConnection(media)
        val ownJid = jingleConnectionManager.ownJid(id.account)
        // Set before the request goes out, so a session-accept answering it is taken as in order.
        transition(State.SESSION_INITIALIZED)
        sendJingle("session-initiate", media.map { content(it, "initiator") }, ownJid) { reply ->
            if (reply.type != IqPacket.TYPE.RESULT) {
                failed(reply)
            }
        }
    }

    @Synchronized
    private fun failed(reply: IqPacket) {
        // A reply that comes back after the call already ended, for example after a hang-up while
        // waiting, changes nothing.
        if (isTerminated) return
        // TIMEOUT counts as a connectivity error; ERROR or any other non-result counts as an
        // application failure.
        transition(if (reply.type == IqPacket.TYPE.TIMEOUT) State.TERMINATED_CONNECTIVITY_ERROR else State.TERMINATED_APPLICATION_FAILURE)
    }

    /** Asks to add media (a voice call becoming a video call): content-add, answered by content-accept or content-reject. */
    @Synchronized
    fun addMedia(added: Set<Media>) {
        check(isContentModificationSupported) { "Content modification is not supported in this state" }
        // Only media not yet in the call is asked for. Example: media {AUDIO} and added {AUDIO,
        // VIDEO} give one summary, VIDEO with senders both.
        val summary = (added - media).map { ContentAddition.Summary(it, "both") }.toSet()
        // With nothing new, no request is sent and any pending addition stays as it was.
        if (summary.isEmpty()) return
        pendingContentAddition = ContentAddition(ContentAddition.Direction.OUTGOING, summary)
        if (Media.VIDEO in added) webRTCWrapper.addVideoTrack()
        sendJingle("content-add", summary.map { content(it.media, creator()) })
        // Publishes the pending addition; media itself only grows once content-accept arrives.
        transition(state)
    }

    /** Accepts the other side's content-add. */
    @Synchronized
    fun acceptContentAdd(summary: Set<ContentAddition.Summary>) {
        val pending = pendingContentAddition
        // The summary must equal the pending incoming one, so an answer to an addition that was
        // replaced or withdrawn throws.
        check(pending != null && pending.direction == ContentAddition.Direction.INCOMING && pending.summary == summary) { "No such content addition pending" }
        // The other side created these contents, so creator names its role, not ours.
        sendJingle("content-accept", summary.map { content(it.media, if (isInitiator) "responder" else "initiator") })
        applyContentAddition(pending)
    }

    /** Declines the other side's content-add. */
    @Synchronized
    fun rejectContentAdd() {
        // Nothing pending, or only our own outgoing addition, returns without sending.
        val pending = pendingContentAddition ?: return
        if (pending.direction != ContentAddition.Direction.INCOMING) return
        sendJingle("content-reject", pending.summary.map { content(it.media, if (isInitiator) "responder" else "initiator") })
        pendingContentAddition = null
        transition(state)
    }

    /**
     * Shared by our acceptance of an incoming addition and the other side's content-accept of
     * ours. For video it starts our camera, which does nothing if addMedia already did, and the
     * remote video.
     */
    private fun applyContentAddition(addition: ContentAddition) {
        media = media + addition.media()
        pendingContentAddition = null
        if (Media.VIDEO in addition.media()) {
            webRTCWrapper.addVideoTrack()
            webRTCWrapper.onRemoteVideo()
        }
        transition(state)
    }

    fun switchCamera(callback: (Boolean?, Throwable?) -> Unit) = webRTCWrapper.switchCamera(callback)

    /**
     * A jingle request of the other device in this session; false when it comes out of order (a
     * session opened before this side proceeded, or accepted when none was initiated).
     */
    @Synchronized
    fun deliverPacket(action: String?, jingle: Element): Boolean {
        when (action) {
            "session-initiate" -> if (state == State.PROCEED && !isInitiator) {
                // Takes the media the offer names, or keeps the proposed media when the offer
                // names none. Example: proposed {AUDIO, VIDEO} with an audio-only offer gives
                // {AUDIO}.
                media = mediaOf(jingle).ifEmpty { media }
                transition(State.SESSION_INITIALIZED)
                // The state becomes SESSION_ACCEPTED right after sending, without waiting for the
                // reply; a failing reply later ends the call through failed. Listeners see
                // CONNECTING, then CONNECTED.
                sendJingle("session-accept", media.map { content(it, "initiator") }, responder = jingleConnectionManager.ownJid(id.account)) { reply ->
                    if (reply.type != IqPacket.TYPE.RESULT) failed(reply)
                }
                if (Media.VIDEO in media) webRTCWrapper.onRemoteVideo()
                transition(State.SESSION_ACCEPTED)
            } else {
                return false
            }
            "session-accept" -> if (state == State.SESSION_INITIALIZED && isInitiator) {
                // Remote video starts only if the accepting side's contents include video.
                if (Media.VIDEO in mediaOf(jingle)) webRTCWrapper.onRemoteVideo()
                transition(State.SESSION_ACCEPTED)
            } else {
                return false
            }
            "session-terminate" -> if (!isTerminated) {
                // The condition is the first child of reason. Example: <reason><busy/></reason>
                // gives busy, and then DECLINED_OR_BUSY.
                val reason = jingle.findChild("reason")?.children?.firstOrNull()?.name
                transition(
                    when (reason) {
                        // A terminate without a reason counts as a normal end; an unlisted
                        // condition such as general-error counts as an application failure.
                        null, "success", "gone", "cancel" -> State.TERMINATED_SUCCESS
                        "decline", "busy" -> State.TERMINATED_DECLINED_OR_BUSY
                        "connectivity-error", "failed-transport", "timeout" -> State.TERMINATED_CONNECTIVITY_ERROR
                        else -> State.TERMINATED_APPLICATION_FAILURE
                    },
                )
            }
            "content-add" -> if (state == State.SESSION_ACCEPTED) {
                // Contents with no RTP description or an unknown media are dropped, senders
                // defaults to both, and media already in the call is filtered out.
                val summary = contents(jingle).mapNotNull { c ->
                    Media.of(c.findChild("description", NAMESPACE_RTP)?.getAttribute("media"))?.let { ContentAddition.Summary(it, c.getAttribute("senders") ?: "both") }
                }.filter { it.media !in media }.toSet()
                if (summary.isNotEmpty()) {
                    // Replaces any addition already pending, in either direction.
                    pendingContentAddition = ContentAddition(ContentAddition.Direction.INCOMING, summary)
                    transition(state)
                }
            }
            "content-accept" -> {
                val pending = pendingContentAddition
                // Only applies an outgoing addition of ours; otherwise the request is ignored.
                if (pending?.direction == ContentAddition.Direction.OUTGOING) applyContentAddition(pending)
            }
            "content-reject", "content-remove" -> {
                // Clears a pending addition in either direction.
                if (pendingContentAddition != null) {
                    pendingContentAddition = null
                    transition(state)
                }
            }
        }
        // Unknown actions and ignored requests still count as handled; only the two out-of-order
        // session requests return false.
        return true
    }

    /**
     * Our own role, used as creator for contents we add.
     */
    private fun creator() = if (isInitiator) "initiator" else "responder"

    /**
     * Sends an iq set to the full JID in id. A null initiator or responder leaves that attribute
     * out, because Element.setAttribute removes on null.
     */
    private fun sendJingle(action: String, children: List<Element>, initiator: Jid? = null, responder: Jid? = null, callback: ((IqPacket) -> Unit)? = null) {
        val iq = IqPacket(IqPacket.TYPE.SET)
        iq.setTo(id.with)
        val jingle = iq.addChild("jingle", NAMESPACE_JINGLE).setAttribute("action", action).setAttribute("sid", id.sessionId)
        jingle.setAttribute("initiator", initiator?.toEscapedString())
        jingle.setAttribute("responder", responder?.toEscapedString())
        children.forEach { jingle.addChild(it) }
        jingleConnectionManager.sendIq(id.account, iq, callback)
    }

    companion object {
        const val NAMESPACE_JINGLE = "urn:xmpp:jingle:1"
        const val NAMESPACE_RTP = "urn:xmpp:jingle:apps:rtp:1"
        const val NAMESPACE_ICE_UDP = "urn:xmpp:jingle:transports:ice-udp:1"

        /**
         * Only direct children named content are read.
         */
        private fun contents(jingle: Element) = jingle.children.filter { it.name == "content" }

        /** The media the contents of a jingle element describe. */
        fun mediaOf(jingle: Element): Set<Media> =
            contents(jingle).mapNotNull { Media.of(it.findChild("description", NAMESPACE_RTP)?.getAttribute("media")) }.toSet()

        /**
         * Builds <reason><condition/></reason>, for example <reason><success/></reason>.
         */
        private fun reason(condition: String) = Element("reason").also { it.addChild(condition) }

        /** A content for media: its RTP description (Opus or VP8) and an ICE-UDP transport. */
        fun content(media: Media, creator: String): Element {
            // Example: AUDIO gives the content name and description media audio.
            val name = media.name.lowercase()
            val content = Element("content").setAttribute("creator", creator).setAttribute("name", name).setAttribute("senders", "both")
            val description = content.addChild("description", NAMESPACE_RTP).setAttribute("media", name)
            val payload = description.addChild("payload-type")
            if (media == Media.AUDIO) {
                payload.setAttribute("id", "111").setAttribute("name", "opus").setAttribute("clockrate", "48000").setAttribute("channels", "2")
            } else {
                payload.setAttribute("id", "96").setAttribute("name", "VP8").setAttribute("clockrate", "90000")
            }
            // The transport element is written empty, without candidates.
            content.addChild("transport", NAMESPACE_ICE_UDP)
            return content
        }
    }
}
