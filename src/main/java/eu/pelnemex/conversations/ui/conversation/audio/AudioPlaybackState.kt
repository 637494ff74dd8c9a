package eu.pelnemex.conversations.ui.conversation.audio

/**
 * Snapshot of audio-player state for the currently tracked message UUID,
 * or `playingMessageUuid = null` if nothing is loaded.
 */
data class AudioPlaybackState(
    val playingMessageUuid: String? = null,
    val positionMs: Int = 0,
    val durationMs: Int = 0,
    val isPlaying: Boolean = false,
)
