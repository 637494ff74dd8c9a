/*
 * Captures one CallButtonRow call, including an explicit modifier, so that Compose can replay it
 * when that scope restarts. It differs from the default-modifier restart only in keeping the
 * modifier field and passing it in the modifier slot.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.services.AppRTCAudioManager.AudioDevice
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

// Recomposition restart for CallButtonRow with an explicit Modifier.
class CallButtonRowLambda1(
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
    val modifier: Modifier,
    `$changed`: Int,
    val `$default`: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The composer p1 is forwarded as CallButtonRow's composer, and the stored arguments are
     * passed in declaration order.
     */
    public override fun invoke(p1: Composer?, p2: Int) {
        // The changed mask comes from the fixed value 513 after updateChangedFlags.
        val changedFlags = Updater.updateChangedFlags(513)
        // The stored `$default` mask, adjusted the same way, marks which parameters CallButtonRow
        // fills with defaults.
        return CallButtonRow(
            endUserState,controls,switchCameraVisible,callButton,cameraButton,microphoneButton,
            speakerButton,removeAudioVisible,audioDevice,availableDevices,callbacks,modifier,p1,
            changedFlags,Updater.updateChangedFlags(`$default`))
    }
}
