/*
 * Stateless Compose UI for the voice recorder, where RecordingUiState holds everything the screen
 * draws. RecordingScreen turns elapsed milliseconds into a timer string, shows the limit line when
 * a limit is active and passes the callbacks on to ButtonBar. Sharing is enabled only while not
 * saving and only when the recording has not failed.
 */
package eu.pelnemex.conversations.ui.recording

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R

// The first commit's RecordingScreenKt.java (decompiled, kept out of the build) in Kotlin: its calls name
// compiler-mangled Compose functions that Java source cannot call.

/** What the recorder shows: the time recorded, the limit notice and whether sharing is possible. */
data class RecordingUiState(
    val elapsedMs: Long = 0,
    val limitActive: Boolean = false,
    val isMaxReached: Boolean = false,
    val isSaving: Boolean = false,
    val recordingFailed: Boolean = false,
)

/**
 * The shared size for the timer text.
 */
val TimerFontSize = 36.sp

/** Row with a cancel button and a share button, separated by a thin divider. */
@Composable
fun ButtonBar(shareLabel: String, cancelLabel: String, onCancel: () -> Unit, onShare: () -> Unit, shareEnabled: Boolean) {
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
        // Always enabled, so the screen can always be dismissed.
        TextButton(onCancel, Modifier.weight(1f)) { Text(cancelLabel) }
        Box(Modifier.width(1.dp).height(36.dp).background(MoyaThemeValues.chromeColors.listDivider))
        // When shareEnabled is false, the button is greyed out and ignores taps.
        TextButton(onShare, Modifier.weight(1f), enabled = shareEnabled) { Text(shareLabel) }
    }
}

/** Shows the elapsed timer (m:ss.t), an optional limit notice and the cancel/share bar for a recording. */
@Composable
fun RecordingScreen(state: RecordingUiState, onCancel: () -> Unit, onShare: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    Column(Modifier.fillMaxWidth().background(colors.surface).padding(16.dp, 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // For example, 75,340 ms gives minutes 1, seconds 75 % 60 = 15 and tenths 753 % 10 = 3,
        // shown as 1:15.3. Minutes never wrap, so one hour shows as 60:00.0.
        val minutes = state.elapsedMs / 60000L
        val seconds = state.elapsedMs / 1000L % 60L
        val tenths = state.elapsedMs / 100L % 10L
        Text(
            "$minutes:" + (if (seconds < 10L) "0$seconds" else "$seconds") + ".$tenths",
            color = colors.onSurface, fontSize = TimerFontSize, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace,
        )
        // The limit line appears only when recording started with a limit, and it switches to the
        // reached message once isMaxReached is set.
        if (state.limitActive) {
            Spacer(Modifier.height(8.dp))
            // The limit shown is the fixed "60".
            val limitText = if (state.isMaxReached) stringResource(R.string.maximum_reached) else stringResource(R.string.recording_maximum, "60")
            Text(limitText, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(24.dp))
        // The share label becomes a wait message while saving. Share stays disabled during saving
        // and after a failed recording.
        ButtonBar(
            stringResource(if (state.isSaving) R.string.please_wait else R.string.share), stringResource(R.string.cancel),
            onCancel, onShare, !state.isSaving && !state.recordingFailed,
        )
    }
}
