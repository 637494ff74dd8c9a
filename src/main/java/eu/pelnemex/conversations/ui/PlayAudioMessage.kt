/*
 * Toggles playback of one audio message using the view model's shared audio controller, reading
 * and writing its player, active uuid and state flow directly. Tapping the playing message pauses
 * it. Tapping a paused message that still has a held player resumes it. Tapping any other message
 * releases the old player and starts a new one.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackControllerLambda0
import nu.bi.moya.R

/**
 * Toggles play/pause for audio messages using MediaPlayer directly.
 * Shows a toast instead of playing when the media volume is muted.
 */
internal class PlayAudioMessage(private val receiver: ConversationFragment) : Function1<Message, Unit> {
    override fun invoke(message: Message) {
        val activity = receiver.hostActivity ?: return
        val am = activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (am != null) {
            val streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            // A media volume of zero shows a toast and returns without playing; if no AudioManager
            // is available, the check is skipped.
            if (streamVolume == 0) {
                Toast.makeText(activity, R.string.phone_is_muted_toast, Toast.LENGTH_SHORT).show()
                return
            }
        }
        val xa = activity.xmppConnectionService ?: return
        val file = xa.fileBackend.getFile(message, true)
        val vm = receiver.viewModel ?: return
        val ctrl = vm.audioController ?: return
        val sfState = ctrl._state
        val msgUuid = message.uuid ?: return
        val activeUuid = ctrl.activeUuid
        val isSame = activeUuid == msgUuid
        val currentState = sfState.value
        if (isSame && currentState.isPlaying) {
            ctrl.pause()
        } else {
            val existingPlayer = ctrl.mediaPlayer
            // Resuming keeps the held player's position; the state is copied so only the playing
            // flag changes, and the sensor and ticker are started again.
            if (isSame && existingPlayer != null) {
                existingPlayer.start()
                sfState.value = sfState.value.copy(isPlaying = true)
                ctrl.attachSensor()
                ctrl.startProgressTicker()
            } else {
                // The previous player is released first so only one MediaPlayer is held; prepare()
                // loads the file synchronously on this thread.
                ctrl.release()
                try {
                    val mp = MediaPlayer()
                    mp.setDataSource(file.absolutePath)
                    mp.prepare()
                    mp.setOnCompletionListener(
                        AudioPlaybackControllerLambda0(ctrl, mp)
                    )
                    mp.start()
                    ctrl.mediaPlayer = mp
                    ctrl.activeUuid = msgUuid
                    val newState = AudioPlaybackState(
                        msgUuid,
                        0,
                        mp.duration,
                        true,
                    )
                    // The new state starts at position 0 with the prepared player's duration in
                    // milliseconds.
                    sfState.value = newState
                    ctrl.attachSensor()
                    ctrl.startProgressTicker()
                } catch (e: Exception) {
                    Log.w("moya", "Audio playback failed", e)
                    // Any failure while setting up or starting releases the controller again and
                    // logs the error, with no state update.
                    ctrl.release()
                }
            }
        }
    }
}
