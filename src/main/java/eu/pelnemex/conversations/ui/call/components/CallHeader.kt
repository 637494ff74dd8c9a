/*
 * Renders the centred header of the call screen: the contact name, then an optional status line
 * and an optional caller name, stacked in white text. The status string is chosen from the ordinal
 * of the RtpEndUserState. For some states, that choice is refined by the call's media set or by a
 * pending content addition. A null state leaves the status line out.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import nu.bi.moya.R

@Composable
fun CallHeader(
    state: RtpEndUserState?,
    medias: Set<Media>,
    contentAddition: ContentAddition?,
    contactName: String,
    callerName: String?,
    modifier: Modifier = Modifier,
) {
    // Status line resource, selected by the position of the state in RtpEndUserState
    val stateText: Int? =
        when (state?.ordinal) {
            // With no state there is no resource, so the status Text further down is skipped
            // entirely.
            null -> null
            // Ordinal 0 picks the video wording only when medias holds VIDEO; an audio-only set,
            // for example, yields the plain incoming-call text.
            0 ->
                if (Media.VIDEO in medias) R.string.rtp_state_incoming_video_call
                else R.string.rtp_state_incoming_call
            1 -> R.string.rtp_state_connecting
            // Ordinals 2 and 9 share the same connected text, so the header shows no difference
            // between them.
            2,
            9 -> R.string.rtp_state_connected
            3 -> R.string.rtp_state_reconnecting
            // A null contentAddition, or one whose media() set lacks VIDEO, gives the generic
            // content-add text, because a null from the ?. chain is not equal to true.
            4 ->
                if (contentAddition?.media()?.contains(Media.VIDEO) == true) {
                    R.string.rtp_state_content_add_video
                } else {
                    R.string.rtp_state_content_add
                }
            5 -> R.string.rtp_state_finding_device
            6 -> R.string.rtp_state_ringing
            7 -> R.string.rtp_state_accepting_call
            8 -> R.string.rtp_state_ending_call
            10 -> R.string.rtp_state_declined_or_busy
            11 -> R.string.rtp_state_connectivity_error
            12 -> R.string.rtp_state_connectivity_lost_error
            13 -> R.string.rtp_state_retracted
            14 -> R.string.rtp_state_application_failure
            else -> throw NoWhenBranchMatchedException()
        }
    // Full width with 24dp side and 16dp vertical padding. Children are centred and spaced 2dp
    // apart, and spacing only falls between lines that are actually emitted.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // The name is limited to one line and ends in an ellipsis when too long, so the header
        // height stays fixed for it.
        Text(
            text = contactName,
            style = MaterialTheme.typography.headlineSmall.copy(fontSize = 28.sp),
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.fillMaxWidth(),
        )
        // Both secondary lines use white at 78% alpha, dimmer than the full-white name.
        stateText?.let { res ->
            Text(
                text = stringResource(res),
                style = MaterialTheme.typography.titleMedium,
                color = Color.White.copy(alpha = 0.78f),
                textAlign = TextAlign.Center,
            )
        }
        // An empty string is treated like null, so no blank line is emitted; when present, the
        // name is set in a monospace font.
        if (!callerName.isNullOrEmpty()) {
            Text(
                text = callerName,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontFamily = FontFamily.Monospace,
                ),
                color = Color.White.copy(alpha = 0.78f),
                textAlign = TextAlign.Center,
            )
        }
    }
}
