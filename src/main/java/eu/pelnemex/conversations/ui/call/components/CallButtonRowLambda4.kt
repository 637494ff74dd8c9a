/*
 * Captures the state and callbacks of an InCallActions call so that Compose can rerun it when the
 * in-call controls recompose. The nine stored values other than `$changed` map one to one, in the
 * same order, onto InCallActions' parameters, followed by the composer and the adjusted mask.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.services.AppRTCAudioManager.AudioDevice
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

class CallButtonRowLambda4(
    val endUserState: RtpEndUserState,
    val controls: Set<RtpEndUserState>,
    val cameraEnabled: Boolean,
    val microphoneVisible: Boolean,
    val addVideoLabelVisible: Boolean,
    val swapCameraLabelVisible: Boolean,
    val audioDevice: AudioDevice?,
    val availableDevices: Set<AudioDevice>,
    val callbacks: CallScreenCallbacks,
    val `$changed`: Int
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p1: Composer?, p2: Int) {
        // Setting the lowest bit marks the replayed call as forced.
        val changedFlags = Updater.updateChangedFlags(`$changed` or 1)
        // audioDevice may be null and is forwarded unchanged alongside the set of available
        // devices.
        InCallActions(
            endUserState, controls, cameraEnabled, microphoneVisible, addVideoLabelVisible,
            swapCameraLabelVisible, audioDevice, availableDevices, callbacks, p1, changedFlags)
    }
}
