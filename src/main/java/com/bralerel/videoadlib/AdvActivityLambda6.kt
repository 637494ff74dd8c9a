/*
 * Error listener chosen by classId: 0 only logs, while any other id logs, then stops, resets and
 * releases the player.
 */
package com.bralerel.videoadlib

import android.media.MediaPlayer
import android.util.Log

class AdvActivityLambda6(private val classId: Int) : MediaPlayer.OnErrorListener  {

	override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
		when (classId) {
			0 -> {
				Log.e("AdvActivity", "VIDEO PLAY ERROR: $what $extra", null)
				// Returning true marks the error handled, so MediaPlayer skips its completion
				// listener.
				return true
			}
			else -> {
				Log.w("BeepManager", "Failed to beep $what, $extra")
				player.stop()
				player.reset()
				player.release()
				return true
			}
		}

	}
}
