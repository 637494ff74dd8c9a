/*
 * Supplies the transcoder strategy that caps a video's longest side and bit rate, and a transcoder
 * listener that only logs the outcome. Both limits live in mutable companion fields read on each
 * call, so changing them affects every later strategy built.
 */
package eu.pelnemex.conversations.binu.util

import android.util.Log
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import com.otaliastudios.transcoder.strategy.TrackStrategy
import java.io.File

/**
 * Video optimisation for web apps (JavaScriptInterface.OptimizeMedia) and the chat's videos
 * (FileBackend, the "video_compression" setting): the strategy keeping a video within the size and
 * bit rate asked for, and the transcoder's listener, which logs.
 */
class VideoHandyUtils : TranscoderListener {
    /**
     * Progress is ignored.
     */
    override fun onTranscodeProgress(progress: Double) {}
    /**
     * Log.d returns an Int; .let {} turns it into the Unit the listener expects.
     */
    override fun onTranscodeCompleted(successCode: Int) = Log.d(TAG, "transcode done: $successCode").let {}
    override fun onTranscodeCanceled() = Log.d(TAG, "transcode cancelled").let {}
    override fun onTranscodeFailed(exception: Throwable) = Log.e(TAG, "transcode failed", exception).let {}

    /**
     * TAG is the log tag for all of the listener's messages.
     */
    companion object {
        private const val TAG = "VideoHandyUtils"
        /** The longest side, in pixels. */
        @JvmStatic var MAX_VID_SIZE = 1280
        /** Bits a second. */
        @JvmStatic var MAX_VID_BITRATE = 2_000_000L

        @JvmStatic @JvmOverloads
        fun getOptimalVideoStrategy(file: File, maxSize: Int = MAX_VID_SIZE): TrackStrategy =
            DefaultVideoStrategy.atMost(maxSize).bitRate(MAX_VID_BITRATE).build()
    }
}
