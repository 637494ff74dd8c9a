package eu.pelnemex.conversations.ui

import android.graphics.Bitmap

/** Bitmap size in dp for the placeholder shown while the full-size avatar URL streams in. */
internal const val FULLSCREEN_AVATAR_DP = 256

/**
 * The UI shows a spinner for Loading and the avatar with its title for Loaded.
 */
sealed interface FullscreenAvatarState {
    data object Loading : FullscreenAvatarState

    data class Loaded(
        // Custom avatar URL, or null when the contact has none.
        val url: String?,
        val placeholder: Bitmap?,
        val title: String,
    ) : FullscreenAvatarState
}
