package eu.pelnemex.conversations.ui.call

import android.graphics.Bitmap

import eu.pelnemex.conversations.services.AppRTCAudioManager
import eu.pelnemex.conversations.xmpp.jingle.ContentAddition
import eu.pelnemex.conversations.xmpp.jingle.Media
import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState

import org.webrtc.EglBase
import org.webrtc.VideoTrack

/**
 * Immutable snapshot of all call-related UI state rendered by [CallScreen].
 */
data class CallUiState(
    val state: RtpEndUserState?,
    val media: Set<Media>,
    val withDisplayName: String,
    val avatarBitmap: Bitmap?,
    val avatarLargeUri: String?,
    val durationText: String?,
    val pendingContentAddition: ContentAddition?,
    val noDataWarning: Boolean,

    // Mic / cam states
    val pictureInPicture: Boolean,
    val microphoneEnabled: Boolean,
    val videoEnabled: Boolean,
    val cameraSwitchable: Boolean,
    val isFrontCamera: Boolean,
    val contentModificationSupported: Boolean,

    // Audio device selection
    val selectedAudioDevice: AppRTCAudioManager.AudioDevice,
    val availableAudioDevices: Set<AppRTCAudioManager.AudioDevice>,

    // Video
    val localVideoTrack: VideoTrack?,
    val remoteVideoTrack: VideoTrack?,
    val remoteVideoMuted: Boolean,
    val eglBaseContext: EglBase.Context?,
)
