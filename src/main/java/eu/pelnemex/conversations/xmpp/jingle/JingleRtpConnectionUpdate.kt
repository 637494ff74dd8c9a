/*
 * Listener interface fed by the call code: one callback per change of a call's user-visible state,
 * keyed by account, peer and session id, and one per change of the audio device or available
 * devices.
 */
package eu.pelnemex.conversations.xmpp.jingle

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AppRTCAudioManager
import rocks.xmpp.addr.Jid

/** Told each change of a call's state (with is bare while the call is only proposed) and of its audio route. */
interface JingleRtpConnectionUpdate {
    fun onJingleRtpConnectionUpdate(account: Account, with: Jid, sessionId: String?, state: RtpEndUserState)

    fun onAudioDeviceChanged(selected: AppRTCAudioManager.AudioDevice, available: Set<AppRTCAudioManager.AudioDevice>)
}
