/*
 * Renders one audio message as a row holding a play/pause icon, a seek slider and a time label,
 * all driven by a shared playback StateFlow. The composable narrows that flow to this message,
 * takes the duration from live playback or the message's file params, and converts slider
 * fractions into millisecond positions for the caller's seek callback. formatDuration turns a
 * millisecond count into the label text.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Playback is not controlled here; the row only shows playbackState and reports taps and seeks
 * through onPlayPause and onSeek.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun AudioMessageContent(
    message: Message,
    playbackState: StateFlow<AudioPlaybackState>,
    onPlayPause: () -> Unit,
    onSeek: (Int) -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collect playback state for THIS message only
    val thisMessageState by remember(message.uuid) {
        // When another message is playing, the mapped value is a default state, so this row
        // appears idle; remember keyed on uuid rebuilds the mapped flow only when the message
        // changes.
        playbackState.map { state ->
            if (state.playingMessageUuid == message.uuid) state
            else AudioPlaybackState()
        }
    }.collectAsState(initial = AudioPlaybackState())

    // Duration from playback state, falling back to file params
    val durationMs = when {
        // Any positive live duration is used; otherwise the file's runtime is used, and it is
        // treated as the same millisecond unit.
        thisMessageState.durationMs > 0 -> thisMessageState.durationMs
        else -> message.fileParams.runtime
    }
    // For example, position 15000 with duration 60000 gives 0.25; a zero duration gives 0 and
    // avoids a division by zero.
    val progress = if (durationMs > 0) thisMessageState.positionMs.toFloat() / durationMs else 0f

    Row(
        modifier = modifier
            .widthIn(min = 200.dp)
            .clip(RoundedCornerShape(12.dp))
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Play/pause button
        Icon(
            imageVector = if (thisMessageState.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .size(36.dp)
                .messageContentClickable(onClick = onPlayPause, onLongClick = onLongClick),
        )
        Spacer(modifier = Modifier.width(4.dp))

        // Seek slider
        Slider(
            value = progress.coerceIn(0f, 1f),
            onValueChange = { fraction ->
                if (durationMs > 0) {
                    // For example, fraction 0.5 with duration 60000 seeks to 30000; when the
                    // duration is unknown, drags are ignored.
                    onSeek((fraction * durationMs).toInt())
                }
            },
            modifier = Modifier.weight(1f),
            thumb = {
                SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
            },
            track = { sliderState ->
                SliderDefaults.Track(sliderState = sliderState)
            },
        )

        Spacer(modifier = Modifier.width(8.dp))

        // Duration / position text
        val timeText = if (thisMessageState.positionMs > 0 || thisMessageState.isPlaying) {
            "${formatDuration(thisMessageState.positionMs)} / ${formatDuration(durationMs)}"
        } else {
            // Before playback starts, only the total is shown; once playing or moved off zero, the
            // label reads "position / total".
            formatDuration(durationMs)
        }
        Text(
            text = timeText,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Integer division truncates and minutes are not capped, so 65999 becomes "1:05" and 3600000
 * becomes "60:00".
 */
fun formatDuration(ms: Int): String {
    val totalSeconds = ms / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    // Seconds are zero-padded to two digits, so 5 seconds prints as "0:05".
    return "%d:%02d".format(minutes, seconds)
}
