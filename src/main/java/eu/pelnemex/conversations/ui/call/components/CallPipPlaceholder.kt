package eu.pelnemex.conversations.ui.call.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import nu.bi.moya.R

/**
 * The picture-in-picture view without video (built from CallPipPlaceholderKt's shape): black, with
 * a warning icon after an error and a spinner while accepting, connecting or reconnecting. The
 * modifier is not applied; the box always fills its parent.
 */
@Composable
fun CallPipPlaceholder(state: RtpEndUserState?, modifier: Modifier? = null) {
    Box(Modifier.fillMaxSize().background(Color.Black, RectangleShape), contentAlignment = Alignment.Center) {
        when (state) {
            RtpEndUserState.APPLICATION_ERROR, RtpEndUserState.CONNECTIVITY_ERROR ->
                Icon(painterResource(R.drawable.ic_warning_white_48dp), null, Modifier.size(48.dp), tint = Color.White)
            RtpEndUserState.ACCEPTING_CALL, RtpEndUserState.CONNECTING, RtpEndUserState.RECONNECTING ->
                CircularProgressIndicator(Modifier.size(48.dp), color = Color.White)
            else -> Unit
        }
    }
}

/** White mic-off icon for the picture-in-picture view. */
@Composable
fun PipMicOffIndicator(modifier: Modifier) {
    Icon(painterResource(R.drawable.ic_mic_off_black_24dp), null, modifier.size(24.dp), tint = Color.White)
}
