/*
 * Holds every argument of one CallButtonRow call so that Compose can rerun that call when its
 * scope is invalidated. invoke receives the composer and replays the stored values in their
 * original order. In the modifier slot it passes the plain Modifier companion, because this
 * variant stores no modifier.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.services.AppRTCAudioManager.AudioDevice
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

// Recomposition restart for CallButtonRow when the default Modifier is used.
class CallButtonRowLambda0(
    val endUserState: RtpEndUserState,
    val controls: Set<RtpEndUserState>,
    val switchCameraVisible: ContentAddition,
    val callButton: Boolean,
    val cameraButton: Boolean,
    val microphoneButton: Boolean,
    val speakerButton: Boolean,
    val removeAudioVisible: Boolean,
    val audioDevice: AudioDevice?,
    val availableDevices: Set<AudioDevice>,
    val callbacks: CallScreenCallbacks,
    `$changed`: Int,
    val `$default`: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Called with the composer of the restarted scope, which is handed straight to CallButtonRow
     * as its composer argument.
     */
    public override fun invoke(p1: Composer?, p2: Int) {
        // The changed mask is built from the fixed value 513 and run through updateChangedFlags
        // before the call.
        val changedFlags = Updater.updateChangedFlags(513)
        // The stored `$default` mask also goes through updateChangedFlags and tells CallButtonRow
        // which parameters take their default values.
        CallButtonRow(
            endUserState, controls, switchCameraVisible, callButton, cameraButton, microphoneButton,
            speakerButton, removeAudioVisible, audioDevice, availableDevices, callbacks, Modifier,
            p1, changedFlags, Updater.updateChangedFlags(`$default`))
    }
}
