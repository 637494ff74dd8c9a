/*
 * Once the player is prepared, stores it on the activity and sets its volume: silent when muted,
 * otherwise 0.75 per channel.
 */
package com.bralerel.videoadlib

import android.media.MediaPlayer

class AdvActivityLambda5(private val activity: AdvActivity) : MediaPlayer.OnPreparedListener {

	override fun onPrepared(mediaPlayer: MediaPlayer?) {
		activity.mediaPlayer = mediaPlayer
		if (activity.isMute) {
			mediaPlayer?.setVolume(0f, 0f)
		} else {
			mediaPlayer?.setVolume(0.75f, 0.75f)
		}

	}
}
