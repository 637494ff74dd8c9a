/*
 * Draws the call screen as layers inside one Box over a vertical blue gradient. The layers are the
 * remote video, then either a picture-in-picture placeholder or the full column UI, then the local
 * preview and a picture-in-picture mic-off indicator. Box draws its children in order, so each
 * later child overlays the earlier ones. All displayed data comes from the CallUiState snapshot,
 * while top-bar contents come from CallMenuState. After the Box, CallDialogState decides whether
 * the add-video dialog is emitted.
 */
package eu.pelnemex.conversations.ui.call

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.call.components.AddVideoDialogKt
import eu.pelnemex.conversations.ui.call.components.CallBodyContent
import eu.pelnemex.conversations.ui.call.components.CallButtonRow
import eu.pelnemex.conversations.ui.call.components.CallHeader
import eu.pelnemex.conversations.ui.call.components.CallPipPlaceholder
import eu.pelnemex.conversations.ui.call.components.CallTopBar
import eu.pelnemex.conversations.ui.call.components.CallVideoSurfaceKt
import eu.pelnemex.conversations.ui.call.components.PipMicOffIndicator
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

import nu.bi.moya.R

/**
 * Stateless: every value shown is read from the parameters, so recomposition with a new
 * CallUiState is the only way the screen changes. Button actions go through callbacks, but the two
 * top-bar clicks use their own lambdas.
 */
@Composable
fun CallScreen(
    state: CallUiState,
    menuState: CallMenuState,
    dialogState: CallDialogState,
    callbacks: CallScreenCallbacks,
    onTopBarLeft: () -> Unit,
    onTopBarRight: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null state counts as not connected. For example, CONNECTED with a remote track but
    // remoteVideoMuted true gives false, so the avatar is shown.
    val remoteVideoActive = state.state == RtpEndUserState.CONNECTED &&
        state.remoteVideoTrack != null &&
        !state.remoteVideoMuted

    // Compose replaces infinite gradient coordinates with the drawing area's size, so the gradient
    // runs from Blue700 at the top to Blue800 at the bottom, whatever the screen height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        MoyaColors.Blue700,
                        MoyaColors.Blue800,
                    ),
                    start = Offset.Zero,
                    end = Offset(0f, Float.POSITIVE_INFINITY),
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Full-screen remote video, behind the call UI.
        if (state.remoteVideoTrack != null && !state.remoteVideoMuted) {
            // Unlike remoteVideoActive, this check ignores call state, so remote video is drawn in
            // PiP mode and before CONNECTED as well, underneath the placeholder or the avatar.
            // (eglBase, videoTrack, mirror, isFrontCamera, modifier, enableRenderer: default)
            CallVideoSurfaceKt.CallVideoSurface(state.eglBaseContext, state.remoteVideoTrack, false, false, Modifier.fillMaxSize(), true, currentComposer, 0, 32)
        }

        // Only the remote video layer sits beneath this placeholder, because the full column and
        // the local preview are both skipped in picture-in-picture.
        if (state.pictureInPicture) {
            // PiP mode: only show a placeholder overlay
            CallPipPlaceholder(state.state, null)
        }

        // This branch and the one above test the same flag, so exactly one of the placeholder or
        // this column is composed.
        if (!state.pictureInPicture) {
            // Full call UI
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Reads menuState rather than the call snapshot, so top-bar icons change
                // independently of call state.
                CallTopBar(
                    state = menuState,
                    onLeftIconClick = onTopBarLeft,
                    onRightIconClick = onTopBarRight,
                )

                // durationText may be null, and the header is handed that value as is.
                CallHeader(
                    state.state,
                    state.media,
                    state.pendingContentAddition,
                    state.withDisplayName,
                    state.durationText,
                    modifier = Modifier,
                )

                // Show avatar only when not in video mode
                if (!remoteVideoActive) {
                    // weight(1f) takes all vertical space left between the header and the button
                    // row, which pushes the buttons to the bottom edge.
                    CallBodyContent(
                        state.avatarBitmap,
                        state.avatarLargeUri,
                        state.withDisplayName,
                        state.noDataWarning,
                        modifier = Modifier.weight(1f),
                    )
                } else {
                    // The empty spacer keeps the same weight as the avatar would have, so the
                    // button row stays at the bottom while the remote video behind shows through.
                    Spacer(modifier = Modifier.weight(1f))
                }

                // This row is only reached outside picture-in-picture, so the pictureInPicture
                // value passed here is always false.
                CallButtonRow(
                    callState = state.state,
                    media = state.media,
                    pendingContentAddition = state.pendingContentAddition,
                    pictureInPicture = state.pictureInPicture,
                    microphoneEnabled = state.microphoneEnabled,
                    videoEnabled = state.videoEnabled,
                    cameraSwitchable = state.cameraSwitchable,
                    contentModificationSupported = state.contentModificationSupported,
                    selectedAudioDevice = state.selectedAudioDevice,
                    availableAudioDevices = state.availableAudioDevices,
                    callbacks = callbacks,
                    modifier = Modifier,
                )
            }
        }

        // Local video preview — small overlay (top-end)
        if (state.localVideoTrack != null && !state.pictureInPicture) {
            // Drawn after the Column, so within the Box it sits above the top bar and buttons. The
            // 56dp top offset keeps it below the top bar once status bar insets are added.
            // (eglBase, videoTrack, mirror, isFrontCamera, modifier, enableRenderer)
            CallVideoSurfaceKt.CallVideoSurface(
                state.eglBaseContext,
                state.localVideoTrack,
                true,
                state.isFrontCamera,
                Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(top = 56.dp, end = 16.dp)
                    .size(
                        width = dimensionResource(R.dimen.local_video_preview_width),
                        height = dimensionResource(R.dimen.local_video_preview_height),
                    ),
                state.videoEnabled,
                currentComposer,
                0,
                0,
            )
        }

        // PiP mic-off indicator
        if (state.pictureInPicture && !state.microphoneEnabled && state.remoteVideoTrack != null) {
            // The indicator needs a remote track but ignores remoteVideoMuted. It is drawn last in
            // the Box, over the placeholder, in the bottom-end corner with 8dp inset.
            PipMicOffIndicator(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp),
            )
        }
    }

    // Dialogs
    when (dialogState) {
        // The dialog is emitted after the Box rather than inside it. Both its dismiss and confirm
        // actions come from callbacks, so closing it depends on the caller changing dialogState.
        CallDialogState.PromptAddVideo.INSTANCE -> AddVideoDialogKt.AddVideoDialog(callbacks.onDismissAddVideoDialog, callbacks.onConfirmAddVideo, currentComposer, 0)
        // Hidden emits nothing.
        CallDialogState.Hidden.INSTANCE -> Unit
    }
}
