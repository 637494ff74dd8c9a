/*
 * Chooses and draws the call screen's button row from the end-user state. CallButtonRow switches
 * on that state, each Actions composable lays out one row, and PrimaryCallButton and
 * SecondaryCallButton draw the round buttons. Every tap goes straight to a CallScreenCallbacks
 * member, so nothing here holds call state except the audio menu's open flag. Secondary buttons
 * take their spoken label from their icon, so choosing an icon also chooses what screen readers
 * announce.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.services.AppRTCAudioManager.AudioDevice
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.ui.call.CallStateMapper
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState
import nu.bi.moya.R

/**
 * The call screen's buttons for the state: answer or decline a ringing call, accept or decline
 * added media, the in-call controls, or the end card's actions. Nothing in picture-in-picture.
 */
@Composable
fun CallButtonRow(
    callState: RtpEndUserState?,
    media: Set<Media>,
    pendingContentAddition: ContentAddition?,
    pictureInPicture: Boolean,
    microphoneEnabled: Boolean,
    videoEnabled: Boolean,
    cameraSwitchable: Boolean,
    contentModificationSupported: Boolean,
    selectedAudioDevice: AudioDevice?,
    availableAudioDevices: Set<AudioDevice>,
    callbacks: CallScreenCallbacks,
    modifier: Modifier = Modifier,
) {
    // No buttons in picture-in-picture or before any state is known; not even the Box is drawn.
    if (pictureInPicture || callState == null) return
    Box(modifier.fillMaxWidth().navigationBarsPadding().padding(vertical = 24.dp), contentAlignment = Alignment.Center) {
        // Branches are checked from the top, so the named states win over the END_CARD set, and
        // every state that is not listed gets the in-call controls.
        when (callState) {
            RtpEndUserState.INCOMING_CALL -> IncomingCallActions(callbacks)
            RtpEndUserState.INCOMING_CONTENT_ADD -> IncomingContentAddActions(callbacks, pendingContentAddition != null)
            RtpEndUserState.DECLINED_OR_BUSY -> DeclinedOrBusyActions(callbacks)
            in CallStateMapper.END_CARD -> ErrorRetryActions(callbacks)
            // ENDED leaves the padded box empty.
            RtpEndUserState.ENDED -> Unit
            else -> InCallActions(
                callState, media, videoEnabled, microphoneEnabled, contentModificationSupported, cameraSwitchable,
                selectedAudioDevice, availableAudioDevices, callbacks,
            )
        }
    }
}

@Composable
fun IncomingCallActions(callbacks: CallScreenCallbacks) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        // CallTheme values go through toULong into the Color(ULong) constructor, which takes
        // Compose's packed colour form rather than an ARGB int.
        PrimaryCallButton(callbacks.onRejectCall, R.drawable.ic_call_end_white_24dp, stringResource(R.string.dismiss_call), Color(CallTheme.RejectRed.toULong()), 72.dp)
        PrimaryCallButton(callbacks.onAcceptCall, R.drawable.ic_call_white_24dp, stringResource(R.string.answer_call), Color(CallTheme.AcceptGreen.toULong()), 72.dp)
    }
}

@Composable
fun IncomingContentAddActions(callbacks: CallScreenCallbacks, enabled: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        PrimaryCallButton(callbacks.onRejectContent, R.drawable.ic_videocam_off_white_24dp, stringResource(R.string.reject_video), Color(CallTheme.RejectRed.toULong()), 72.dp)
        // Accept appears only while a pending content addition exists; reject is always offered.
        if (enabled) {
            PrimaryCallButton(callbacks.onAcceptContent, R.drawable.ic_videocam_white_24dp, stringResource(R.string.accept_video), Color(CallTheme.AcceptGreen.toULong()), 72.dp)
        }
    }
}

@Composable
fun ErrorRetryActions(callbacks: CallScreenCallbacks) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        PrimaryCallButton(callbacks.onExit, R.drawable.ic_close_white_24dp, stringResource(R.string.exit), Color(CallTheme.RejectRed.toULong()), 64.dp)
        PrimaryCallButton(callbacks.onRetry, R.drawable.ic_call_white_24dp, stringResource(R.string.try_again), Color(CallTheme.AcceptGreen.toULong()), 64.dp)
    }
}

@Composable
fun DeclinedOrBusyActions(callbacks: CallScreenCallbacks) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        PrimaryCallButton(callbacks.onExit, R.drawable.ic_close_white_24dp, stringResource(R.string.exit), Color(CallTheme.RejectRed.toULong()), 64.dp)
        // Voicemail sits between exit and retry, drawn in the secondary active tint.
        PrimaryCallButton(callbacks.onRecordVoiceMail, R.drawable.ic_voicemail_white_24dp, stringResource(R.string.record_voice_mail), Color(CallTheme.SecondaryButtonActiveTint.toULong()), 64.dp)
        PrimaryCallButton(callbacks.onRetry, R.drawable.ic_call_white_24dp, stringResource(R.string.try_again), Color(CallTheme.AcceptGreen.toULong()), 64.dp)
    }
}

/** Microphone, camera (or add video), end call, and the speaker/device or switch-camera button. */
@Composable
fun InCallActions(
    state: RtpEndUserState,
    media: Set<Media>,
    videoEnabled: Boolean,
    microphoneEnabled: Boolean,
    contentModificationSupported: Boolean,
    cameraSwitchable: Boolean,
    selectedAudioDevice: AudioDevice?,
    availableAudioDevices: Set<AudioDevice>,
    callbacks: CallScreenCallbacks,
) {
    // live gates the actions that need a connected session: adding video and, through
    // FarRightDeviceButton, the audio route.
    val live = state in CallStateMapper.STATES_CONSIDERED_CONNECTED
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        MicrophoneButton(callbacks, microphoneEnabled)
        // With video in the call, the camera toggle is always enabled and shows as selected while
        // the camera is off.
        if (Media.VIDEO in media) {
            SecondaryCallButton(callbacks.onToggleVideo, if (videoEnabled) R.drawable.ic_videocam_white_24dp else R.drawable.ic_videocam_off_white_24dp, !videoEnabled, true)
        } else {
            // Audio-only: the button is enabled only when the call is connected and the session
            // supports content changes.
            SecondaryCallButton(callbacks.onToggleVideo, R.drawable.ic_videocam_off_white_24dp, false, live && contentModificationSupported)
        }
        PrimaryCallButton(callbacks.onEndCall, R.drawable.ic_call_end_white_24dp, stringResource(R.string.end_call), Color(CallTheme.RejectRed.toULong()), 64.dp)
        // Switch camera takes the far-right slot only when video is in the call and the camera can
        // switch; it is disabled while the camera is off.
        if (Media.VIDEO in media && cameraSwitchable) {
            SecondaryCallButton(callbacks.onSwitchCamera, R.drawable.ic_switch_camera_white_24dp, false, videoEnabled)
        } else {
            FarRightDeviceButton(media, live, selectedAudioDevice, availableAudioDevices, callbacks)
        }
    }
}

@Composable
fun MicrophoneButton(callbacks: CallScreenCallbacks, enabled: Boolean) {
    // Highlighted while muted; the icon, and with it the spoken label, flips with the state.
    SecondaryCallButton(callbacks.onToggleMicrophone, if (enabled) R.drawable.ic_mic_white_24dp else R.drawable.ic_mic_off_black_24dp, !enabled, true)
}

/**
 * The audio route: a speaker toggle when only earpiece and speaker are there, else a menu of the
 * available devices (headset, Bluetooth).
 */
@Composable
fun FarRightDeviceButton(
    media: Set<Media>,
    enabled: Boolean,
    selectedAudioDevice: AudioDevice?,
    availableAudioDevices: Set<AudioDevice>,
    callbacks: CallScreenCallbacks,
) {
    // The icon follows the selected route; EARPIECE, NONE and null all show volume-off.
    val icon = when (selectedAudioDevice) {
        AudioDevice.BLUETOOTH -> R.drawable.ic_bluetooth_white_24dp
        AudioDevice.WIRED_HEADSET -> R.drawable.ic_headset_white_24dp
        AudioDevice.SPEAKER_PHONE -> R.drawable.ic_volume_up_white_24dp
        else -> R.drawable.ic_volume_off_white_24dp
    }
    // NONE is never offered as a route.
    val routes = availableAudioDevices - AudioDevice.NONE
    // Toggle case: at most two routes, all of them speaker or earpiece. For example, {EARPIECE,
    // SPEAKER_PHONE} toggles, while adding WIRED_HEADSET or BLUETOOTH switches to the menu; an
    // empty set also counts as the toggle case.
    if (routes.size <= 2 && (routes - AudioDevice.SPEAKER_PHONE - AudioDevice.EARPIECE).isEmpty()) {
        // In a video call the toggle stays enabled even before the call is live.
        SecondaryCallButton(callbacks.onToggleSpeakerphone, icon, selectedAudioDevice == AudioDevice.SPEAKER_PHONE, enabled || Media.VIDEO in media)
        return
    }
    // remember keeps the menu's open flag across recompositions of this button.
    var open by remember { mutableStateOf(false) }
    Box {
        // Highlighted whenever the route is not the earpiece, including when no route is selected.
        SecondaryCallButton({ open = true }, icon, selectedAudioDevice != AudioDevice.EARPIECE, enabled)
        DropdownMenu(open, { open = false }) {
            // Items follow the iteration order of availableAudioDevices.
            for (device in routes) {
                DropdownMenuItem(text = { Text(stringResource(audioDeviceLabel(device))) }, onClick = {
                    open = false
                    callbacks.onSelectAudioDevice(device)
                })
            }
        }
    }
}

/**
 * Any device other than the three named ones, EARPIECE included, is labelled earpiece.
 */
private fun audioDeviceLabel(device: AudioDevice) = when (device) {
    AudioDevice.SPEAKER_PHONE -> R.string.audio_device_speaker
    AudioDevice.WIRED_HEADSET -> R.string.audio_device_wired_headset
    AudioDevice.BLUETOOTH -> R.string.audio_device_bluetooth
    else -> R.string.audio_device_earpiece
}

/** A large round button with its label under it (answer, decline, end, retry, exit). */
@Composable
fun PrimaryCallButton(onClick: () -> Unit, iconRes: Int, label: String, containerColor: Color, size: Dp) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The container colour comes from the caller; the content is always white.
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(size),
            shape = CircleShape,
            colors = IconButtonDefaults.filledIconButtonColors(containerColor = containerColor, contentColor = Color.White),
        ) {
            // The label shown below the button also serves as its content description.
            Icon(painterResource(iconRes), contentDescription = label)
        }
        Text(label, color = Color.White, modifier = Modifier.padding(top = 8.dp))
    }
}

/** A round toggle (microphone, camera, speaker, switch camera); filled white while selected. */
@Composable
fun SecondaryCallButton(onClick: () -> Unit, iconRes: Int, selected: Boolean, enabled: Boolean) {
    // At 56 dp, smaller than the 64 and 72 dp primary buttons.
    FilledIconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(56.dp),
        shape = CircleShape,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = if (selected) Color.White else Color.White.copy(alpha = 0.16f),
            contentColor = if (selected) Color(CallTheme.SecondaryButtonActiveTint.toULong()) else Color.White,
            disabledContainerColor = Color.White.copy(alpha = 0.08f),
            disabledContentColor = Color.White.copy(alpha = 0.38f),
        ),
    ) {
        // The label is looked up from the icon rather than passed in; for example,
        // ic_mic_off_black_24dp gives unmute_microphone, which describes what a tap will do.
        Icon(painterResource(iconRes), contentDescription = stringResource(secondaryButtonLabel(iconRes)))
    }
}

/**
 * Any icon not listed, such as the audio route icons, falls through to audio_route, so a new icon
 * used in SecondaryCallButton needs its own entry here to get a different label.
 */
private fun secondaryButtonLabel(iconRes: Int) = when (iconRes) {
    R.drawable.ic_mic_white_24dp -> R.string.mute_microphone
    R.drawable.ic_mic_off_black_24dp -> R.string.unmute_microphone
    R.drawable.ic_videocam_white_24dp -> R.string.turn_off_camera
    R.drawable.ic_videocam_off_white_24dp -> R.string.turn_on_camera
    R.drawable.ic_switch_camera_white_24dp -> R.string.switch_camera
    else -> R.string.audio_route
}
