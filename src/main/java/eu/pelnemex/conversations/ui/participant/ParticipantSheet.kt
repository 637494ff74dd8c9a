package eu.pelnemex.conversations.ui.participant

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.reactions.ThemeSettings
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import nu.bi.moya.R

/** What the participant sheet shows: the name, an optional subtitle (the role), and which actions it offers. */
data class ParticipantSheetData(
    val displayName: String,
    val subtitle: String?,
    val canMessage: Boolean,
    val canCall: Boolean,
)

object ParticipantSheetComposable {
    /** The sheet's content: avatar, name and subtitle, then message and call buttons. */
    @Composable
    fun ParticipantSheet(
        params: ThemeSettings,
        data: ParticipantSheetData,
        avatar: Bitmap?,
        onMessage: () -> Unit,
        onAudioCall: () -> Unit,
        onVideoCall: () -> Unit,
    ) {
        MoyaTheme(params.isDark, params.fontSize) {
            Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                avatar?.let { Image(it.asImageBitmap(), null, Modifier.size(96.dp).clip(CircleShape)) }
                Text(data.displayName, style = MaterialTheme.typography.titleLarge)
                data.subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                    if (data.canMessage) IconButton(onClick = onMessage) { Icon(Icons.AutoMirrored.Filled.Chat, stringResource(R.string.message)) }
                    if (data.canCall) {
                        IconButton(onClick = onAudioCall) { Icon(Icons.Filled.Call, stringResource(R.string.audio_call)) }
                        IconButton(onClick = onVideoCall) { Icon(Icons.Filled.Videocam, stringResource(R.string.video_call)) }
                    }
                }
            }
        }
    }
}
