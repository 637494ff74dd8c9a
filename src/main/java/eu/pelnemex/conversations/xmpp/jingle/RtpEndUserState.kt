/*
 * States a call shows to the user; JingleRtpConnection.endUserState maps each internal state onto
 * one of these.
 */
package eu.pelnemex.conversations.xmpp.jingle

/** A call's state as the user sees it; the call screen reads them by position. */
enum class RtpEndUserState {
    INCOMING_CALL,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    INCOMING_CONTENT_ADD,
    FINDING_DEVICE,
    RINGING,
    ACCEPTING_CALL,
    ENDING_CALL,
    ENDED,
    DECLINED_OR_BUSY,
    CONNECTIVITY_ERROR,
    CONNECTIVITY_LOST_ERROR,
    RETRACTED,
    APPLICATION_ERROR,
}
