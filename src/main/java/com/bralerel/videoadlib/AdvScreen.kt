/*
 * Draws one full-screen ad from an AdvUiState and reports taps through the callbacks, keeping no
 * state of its own. The video layer appears only when the state asks for it and a VideoView is
 * supplied; otherwise the image at videoUri is shown, or nothing. The close, mute and bottom
 * buttons each depend on their own flags, and at most one bottom button shows, with back-to-ad
 * taking precedence over the click action.
 */
package com.bralerel.videoadlib

import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import nu.bi.moya.R

/**
 * The full-screen ad: the video player or the ad's image, the close button once it is enabled,
 * the mute toggle for videos, the click-action button and, back from a click-through, a way back
 * to the ad.
 */
@Composable
fun AdvScreen(
    uiState: AdvUiState,
    playerView: VideoView?,
    onSkipOrDismissAd: (Boolean, Boolean) -> Unit,
    onWebViewBackClick: () -> Unit,
    onWebViewNextClick: () -> Unit,
    onAdClick: () -> Unit,
    onMuteClick: (Boolean) -> Unit,
) {
    // White content colour for the icon buttons, since the whole Box is painted black.
    val onDark = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (uiState.showVideoView && playerView != null) {
            // The factory returns the VideoView it was given instead of building one, so the
            // caller owns the player and its playback.
            AndroidView({ playerView }, Modifier.align(Alignment.Center))
            // Passes the opposite of the current state: while muted, a tap calls
            // onMuteClick(false). The icon shows the current state, and its description names the
            // action the tap performs.
            IconButton({ onMuteClick(!uiState.isMute) }, Modifier.align(Alignment.TopStart).padding(8.dp), colors = onDark) {
                Icon(
                    if (uiState.isMute) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
                    stringResource(if (uiState.isMute) R.string.unmute else R.string.mute)
                )
            }
        } else if (uiState.videoUri != null) {
            // The image is loaded from the same videoUri, with no content description.
            AsyncImage(uiState.videoUri, null, Modifier.fillMaxSize())
        }
        if (uiState.closeButtonEnabled) {
            // The first argument tells the caller whether the video finished. The second is always
            // true for this button.
            IconButton({ onSkipOrDismissAd(uiState.isPlayComplete, true) }, Modifier.align(Alignment.TopEnd).padding(8.dp), colors = onDark) {
                Icon(Icons.Filled.Close, stringResource(R.string.close))
            }
        }
        // Shown instead of the click-action button, so the two never appear together.
        if (uiState.showBackToWebButton) {
            Button(onWebViewBackClick, Modifier.align(Alignment.BottomStart).padding(16.dp)) { Text(stringResource(R.string.adv_back_to_ad)) }
        } else if (uiState.isClickActionReady) {
            Button(onAdClick, Modifier.align(Alignment.BottomCenter).padding(16.dp)) { Text(uiState.clickActionText) }
        }
    }
}
