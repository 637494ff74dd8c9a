/*
 * Replays a FarRightDeviceButton call when Compose restarts that button. The stored values are a
 * set of end-user states, the removeAudioVisible flag, the current and available audio devices,
 * and the callbacks. invoke rebuilds the changed mask and passes them through in order.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.services.AppRTCAudioManager.AudioDevice
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

class CallButtonRowLambda8(
    val endUserState: Set<RtpEndUserState>,
    val removeAudioVisible: Boolean,
    val audioDevice: AudioDevice?,
    val availableDevices: Set<AudioDevice>,
    val callbacks: CallScreenCallbacks,
    val `$changed`: Int,
    val classId: Int
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p1: Composer?, p2: Int) {
        // classId 0 and any other value reach identical FarRightDeviceButton calls with the same
        // arguments and flags.
        when (classId) {
            0 -> {
                // The lowest bit of `$changed` is set to force recomposition, and
                // updateChangedFlags then adjusts the mask.
                val changedFlags = Updater.updateChangedFlags(`$changed` or 1)
                // The set stored as endUserState fills FarRightDeviceButton's first parameter, and
                // audioDevice may be null.
                FarRightDeviceButton(
                    endUserState, removeAudioVisible, audioDevice, availableDevices, callbacks, p1,
                    changedFlags)
            }
            else -> {
                val changedFlags = Updater.updateChangedFlags(`$changed` or 1)
                FarRightDeviceButton(
                    endUserState, removeAudioVisible, audioDevice, availableDevices, callbacks, p1,
                    changedFlags)
            }
        }
    }
}
