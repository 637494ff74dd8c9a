/*
 * Messages the call screen's model sends its activity for work outside Compose, each carrying only
 * the data the activity needs.
 */
package eu.pelnemex.conversations.ui.call

import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

/** One-off actions the call screen's model asks of its activity. */
sealed interface CallEffect {
    data object Finish : CallEffect

    data class ToastRes(val res: Int) : CallEffect

    data class ToastText(val text: String) : CallEffect

    /**
     * acquire chooses between taking and releasing the proximity lock.
     */
    data class AcquireProximityLock(val acquire: Boolean) : CallEffect

    data class KeepScreenOn(val on: Boolean) : CallEffect

    data object CheckMicrophoneAvailability : CallEffect

    /**
     * The activity uses requestCode to match the permission answer to this request.
     */
    data class RequestPermissions(val requestCode: Int, val permissions: ArrayList<String>) : CallEffect

    /** The activity's intent now names the running session, so a restart rebinds to it. */
    data class ResetSessionIntent(val account: String?, val with: String, val sessionId: String) : CallEffect

    /** The activity's intent now names the last state shown, so a restart shows it again. */
    data class ResetLastReportedIntent(val account: String?, val with: String, val state: RtpEndUserState, val media: Set<Media>) : CallEffect
}
