/*
 * An activity that records a voice note to a file under the app's files directory and returns it
 * to the caller. onCreate starts the MediaRecorder first and quits with a toast if that fails;
 * only then does it set the Compose content, whose loop updates the elapsed time while recorder is
 * non-null. stop() is the one place that ends recording, and it stores the outcome in recorded,
 * which send, cancel and the duration limit all rely on.
 */
package eu.pelnemex.conversations.ui.recording

import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.delay
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import java.io.File
import nu.bi.moya.R

/**
 * Voice note recorder: records from the microphone until send (the result's data is the recording's
 * file URI) or cancel. Extras: "hq" records high-quality AAC; "opus" chooses Opus (true, Android 10
 * and later) or AMR-NB (false); without either, AAC at speech quality; "limit" stops at [LIMIT_MS].
 */
class RecordingActivity : AppCompatActivity() {

    /**
     * Non-null only while recording. stop() clears it, which also ends the timer loop.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Taken from elapsedRealtime, so the timer is not affected by wall-clock changes.
     */
    private var startedAt = 0L
    /**
     * Held in Compose state, so the screen recomposes whenever copy() replaces the value.
     */
    private val state = mutableStateOf(RecordingUiState())
    private lateinit var file: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // start() returns false for any exception while configuring or starting. Every such case
        // shows this toast and ends the activity before any content is set.
        if (!start()) {
            Toast.makeText(this, R.string.no_microphone_permission, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                // The timer ticks every tenth of a second while recording.
                LaunchedEffect(Unit) {
                    // The loop exits once stop() sets recorder to null, which freezes the shown
                    // time at the last tick.
                    while (recorder != null) {
                        state.value = state.value.copy(elapsedMs = SystemClock.elapsedRealtime() - startedAt)
                        delay(100)
                    }
                }
                RecordingScreen(state.value, ::cancel, ::send)
            }
        }
    }

    private fun start(): Boolean {
        val hq = intent.getBooleanExtra("hq", false)
        // codec stays null unless "opus" was given and "hq" is false, so hq always wins and gives
        // AAC.
        val codec = intent.extras?.takeIf { !hq && it.containsKey("opus") }?.getBoolean("opus")
        // The OGG/Opus format needs Android 10 (API 29). On older versions, "opus" set to true
        // falls back to AMR-NB.
        val opus = codec == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val dir = File(filesDir, "recordings").apply { mkdirs() }
        // The extension follows the chosen format; for example, "opus" set to false gives
        // VOICE_<millis>.amr.
        file = File(dir, "VOICE_" + System.currentTimeMillis() + if (codec == null) ".m4a" else if (opus) ".ogg" else ".amr")
        @Suppress("DEPRECATION")
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
        // MediaRecorder requires this setter order: audio source, output format, encoder and its
        // settings, output file, then prepare and start.
        return try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            when {
                codec == null -> {
                    r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    // With hq the sampling rate is 44.1 kHz at 128 kbit/s; otherwise it is 22.05
                    // kHz at 32 kbit/s.
                    r.setAudioSamplingRate(if (hq) 44100 else 22050)
                    r.setAudioEncodingBitRate(if (hq) 128000 else 32000)
                }
                opus -> {
                    r.setOutputFormat(MediaRecorder.OutputFormat.OGG)
                    r.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS)
                    r.setAudioEncodingBitRate(16000)
                }
                else -> {
                    r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                    r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                }
            }
            // A duration cap is set only when "limit" is given, and the listener turns reaching
            // the cap into a call to maxReached().
            if (intent.getBooleanExtra("limit", false)) {
                r.setMaxDuration(LIMIT_MS)
                r.setOnInfoListener { _, what, _ -> if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) maxReached() }
            }
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
            recorder = r
            startedAt = SystemClock.elapsedRealtime()
            // Replaces the state so that the screen knows whether to show the limit notice.
            state.value = RecordingUiState(limitActive = intent.getBooleanExtra("limit", false))
            true
        } catch (e: Exception) {
            // On any setup failure the recorder is released and recorder stays null, so a later
            // stop() just returns recorded, which is false.
            r.release()
            false
        }
    }

    /** Stops the recorder; false when nothing usable was recorded. */
    private fun stop(): Boolean {
        // Calling stop() again after recording has ended returns the first outcome instead of
        // stopping twice.
        val r = recorder ?: return recorded
        recorder = null
        // MediaRecorder.stop() throws when no valid audio was captured, for example when it is
        // stopped right after starting. That case counts as nothing recorded.
        recorded = runCatching { r.stop() }.isSuccess
        r.release()
        return recorded
    }

    /**
     * The outcome of the last stop(); false until a recording has ended successfully.
     */
    private var recorded = false

    /** At the limit the recording stops and waits to be shared or cancelled. */
    private fun maxReached() {
        // Called from the info listener. Stopping ends the timer loop, and a failed stop disables
        // sharing on the screen.
        val ok = stop()
        state.value = state.value.copy(isMaxReached = true, recordingFailed = !ok)
    }

    private fun send() {
        state.value = state.value.copy(isSaving = true)
        // RESULT_OK and the file URI are set only when stop() succeeded; otherwise the activity
        // finishes with the default RESULT_CANCELED.
        if (stop()) setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        finish()
    }

    private fun cancel() {
        stop()
        // The file is deleted whether or not anything was written to it.
        file.delete()
        finish()
    }

    override fun onDestroy() {
        // Only an unfinished recording is cancelled here, which deletes its file. After send or
        // maxReached, recorder is already null and the file stays.
        if (recorder != null) cancel()
        super.onDestroy()
    }

    companion object {
        /** Longest limited recording. */
        const val LIMIT_MS = 60_000
    }
}
