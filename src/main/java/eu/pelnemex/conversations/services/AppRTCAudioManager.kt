/*
 * Chooses and applies a call's audio output. start saves the current audio mode and speakerphone
 * flag, switches to communication mode and listens for output devices being added or removed. Each
 * such change, and each call to setDefaultAudioDevice or selectAudioDevice, runs
 * updateAudioDeviceState. That method rebuilds the set of usable routes, picks one, switches
 * Bluetooth SCO and the speaker to match, and tells the listener when anything changed. stop
 * undoes start and must be paired with it.
 */
package eu.pelnemex.conversations.services

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * A call's audio route through Android's AudioManager: earpiece, speaker, wired headset or
 * Bluetooth. A headset or Bluetooth device wins over the default unless the user picked a route;
 * devices plugged in or out during the call are followed.
 */
class AppRTCAudioManager(private val context: Context) {
    enum class AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    fun interface AudioManagerEvents {
        fun onAudioDeviceChanged(selected: AudioDevice, available: Set<AudioDevice>)
    }

    private val audioManager = context.getSystemService(AudioManager::class.java)
    /**
     * Cleared by stop, so no listener hears of changes after the call ends.
     */
    private var events: AudioManagerEvents? = null
    private var defaultAudioDevice = AudioDevice.EARPIECE
    /**
     * Null until the user picks a route. A pick that isn't available is ignored but kept, and wins
     * again once its device returns.
     */
    private var userSelectedAudioDevice: AudioDevice? = null
    /**
     * Set in start and written back in stop, so the phone's audio state from before the call is
     * restored.
     */
    private var savedAudioMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphoneOn = false
    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) = updateAudioDeviceState()

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) = updateAudioDeviceState()
    }

    @Volatile
    var selectedAudioDeviceInternal = AudioDevice.NONE
        private set

    @Volatile
    var audioDevices: Set<AudioDevice> = emptySet()
        private set

    fun start(events: AudioManagerEvents?) {
        this.events = events
        savedAudioMode = audioManager.mode
        @Suppress("DEPRECATION")
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
        // The saved values are read before this line, since afterwards the mode reports the call's
        // mode.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.registerAudioDeviceCallback(deviceCallback, null)
        updateAudioDeviceState()
    }

    @Suppress("DEPRECATION")
    fun stop() {
        events = null
        audioManager.unregisterAudioDeviceCallback(deviceCallback)
        // SCO is torn down only if Bluetooth was the active route.
        if (selectedAudioDeviceInternal == AudioDevice.BLUETOOTH) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
        audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        audioManager.mode = savedAudioMode
        selectedAudioDeviceInternal = AudioDevice.NONE
    }

    /** The route taken when the user picked none and no headset is there (the speaker for video calls). */
    fun setDefaultAudioDevice(device: AudioDevice) {
        // Without the telephony feature no earpiece is ever offered, so an earpiece default
        // becomes the speaker.
        defaultAudioDevice = if (device == AudioDevice.EARPIECE && !hasEarpiece()) AudioDevice.SPEAKER_PHONE else device
        updateAudioDeviceState()
    }

    fun selectAudioDevice(device: AudioDevice) {
        userSelectedAudioDevice = device
        updateAudioDeviceState()
    }

    /**
     * The telephony feature stands in for having an earpiece.
     */
    private fun hasEarpiece() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    @Suppress("DEPRECATION")
    fun updateAudioDeviceState() {
        val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
        val available = LinkedHashSet<AudioDevice>()
        // Insertion order matters here. Bluetooth is added first, so when both Bluetooth and a
        // headset are present, the firstOrNull below picks Bluetooth.
        if (outputs.any { it == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) available.add(AudioDevice.BLUETOOTH)
        // A wired or USB headset replaces the earpiece in the set; the two are never offered
        // together.
        if (outputs.any { it == AudioDeviceInfo.TYPE_WIRED_HEADSET || it == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it == AudioDeviceInfo.TYPE_USB_HEADSET }) {
            available.add(AudioDevice.WIRED_HEADSET)
        } else if (hasEarpiece()) {
            available.add(AudioDevice.EARPIECE)
        }
        // The speaker is always added, which makes the last fallback below always valid.
        available.add(AudioDevice.SPEAKER_PHONE)
        // The choice goes in this order: the user's pick if still present, then Bluetooth or a
        // headset, then the default, then the speaker. Example: with no pick and default EARPIECE,
        // plugging in headphones gives {WIRED_HEADSET, SPEAKER_PHONE} and selects WIRED_HEADSET.
        // Unplugging them gives {EARPIECE, SPEAKER_PHONE} and selects EARPIECE.
        val selected = userSelectedAudioDevice?.takeIf { it in available }
            ?: available.firstOrNull { it == AudioDevice.BLUETOOTH || it == AudioDevice.WIRED_HEADSET }
            ?: defaultAudioDevice.takeIf { it in available }
            ?: AudioDevice.SPEAKER_PHONE
        if (selected == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        } else if (selectedAudioDeviceInternal == AudioDevice.BLUETOOTH) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
        audioManager.isSpeakerphoneOn = selected == AudioDevice.SPEAKER_PHONE
        // Computed before the fields are overwritten, so the listener is told only when the route
        // or the set of devices differs from the last run.
        val changed = selected != selectedAudioDeviceInternal || available != audioDevices
        selectedAudioDeviceInternal = selected
        audioDevices = available
        if (changed) {
            events?.onAudioDeviceChanged(selected, available)
        }
    }
}
