/*
 * Handles the end of each ad video play. It counts the play, then restarts without limit when
 * loopCount is 0, restarts while the loop limit is not reached, or else pauses and marks the UI
 * complete.
 */
package com.bralerel.videoadlib

import android.media.MediaPlayer

class AdvActivityLambda4(private val activity: AdvActivity) : MediaPlayer.OnCompletionListener {

	override fun onCompletion(mediaPlayer: MediaPlayer) {
		with(activity) {
			mPlayCount++

			val obVid = playAdvertisement ?: return

			if (obVid.loopCount == 0) {
				mediaPlayer.start()
			} else if (mLoopCount < obVid.loopCount - 1) {

				// update the UI state
				uiState = uiState.copy(
					isPlayComplete = false,
					isCustomControl = false
				)

				// With loopCount 3 and mLoopCount starting at 0, two restarts happen, so the third
				// completion pauses.
				mLoopCount++
				mediaPlayer.start()
			} else {
				mediaPlayer.pause()
				this.mediaPlayer = mediaPlayer

				// update the UI state
				uiState = uiState.copy(
					isPlayComplete = true,
					isCustomControl = true
				)

				mStopPosition = 0
			}
		}

	}
}
