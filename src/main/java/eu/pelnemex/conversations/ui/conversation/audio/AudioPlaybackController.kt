/*
 * Owns one MediaPlayer and publishes its status as a StateFlow of AudioPlaybackState for the UI to
 * collect. Its fields are internal so that other code in the module, such as a completion
 * listener, can update them. attachSensor wires an AudioPlayerSensor to pause. startProgressTicker
 * polls the player every 100 ms and writes positionMs while it plays.
 */
package eu.pelnemex.conversations.ui.conversation.audio

import android.content.Context
import android.media.MediaPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel-scoped audio playback against a [MediaPlayer].
 */
class AudioPlaybackController(
    private val scope: CoroutineScope,
    private val appContext: Context?,
) {
    internal val _state = MutableStateFlow(AudioPlaybackState())
    val state: StateFlow<AudioPlaybackState> = _state.asStateFlow()

    internal var mediaPlayer: MediaPlayer? = null
    internal var progressJob: Job? = null
    internal var sensor: AudioPlayerSensor? = null

    var activeUuid: String? = null
        internal set

    /**
     * Keeps the player and activeUuid, so playback can resume from the same position. Only
     * isPlaying is cleared.
     */
    fun pause() {
        mediaPlayer?.pause()
        progressJob?.cancel()
        _state.value = _state.value.copy(isPlaying = false)
        sensor?.detach()
    }

    /** Frees MediaPlayer + sensor. */
    fun release() {
        progressJob?.cancel()
        progressJob = null
        mediaPlayer?.release()
        mediaPlayer = null
        activeUuid = null
        // A fresh AudioPlaybackState clears the message UUID, position and duration together,
        // unlike pause.
        _state.value = AudioPlaybackState()
        sensor?.detach()
        sensor = null
    }

    fun attachSensor() {
        val context = appContext ?: return
        val s = sensor
        if (s == null) {
            // The sensor is handed ::pause, so it stops playback through the same path as a user
            // pause. Later calls reattach the existing sensor instead of creating another.
            val created = AudioPlayerSensor(context, ::pause)
            created.attach()
            sensor = created
        } else {
            s.attach()
        }
    }

    fun startProgressTicker() {
        // Cancelling first leaves at most one loop writing positionMs.
        progressJob?.cancel()
        progressJob = scope.launch {
            while (true) {
                // The loop ends by itself once the player is released or stops playing.
                val player = mediaPlayer ?: break
                if (!player.isPlaying) break
                _state.value = _state.value.copy(positionMs = player.currentPosition)
                delay(100)
            }
        }
    }
}
