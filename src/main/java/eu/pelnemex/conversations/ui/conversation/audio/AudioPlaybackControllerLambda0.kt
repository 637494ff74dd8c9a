package eu.pelnemex.conversations.ui.conversation.audio

import android.media.MediaPlayer

/** Marks playback finished, stops the ticker and detaches the sensor once a track reaches its end. */
class AudioPlaybackControllerLambda0(
    private val controller: AudioPlaybackController,
    private val player: MediaPlayer,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        // Position is set to the full duration so the progress shows completed, not the last
        // sampled tick up to 100 ms earlier.
        controller._state.value =
            controller._state.value.copy(positionMs = player.duration, isPlaying = false)
        controller.progressJob?.cancel()
        controller.sensor?.detach()
    }
}
