/*
 * Owns a call's local media for JingleRtpConnection, which opens it on acceptance or
 * session-initiate, adds video on demand, and closes it when the call ends. Microphone and camera
 * state are read through TrackWrapper.get, so after close they read as disabled. The audio route
 * is started and stopped through posts to the main thread, and its device changes reach the events
 * listener.
 */
package eu.pelnemex.conversations.xmpp.jingle

import android.content.Context
import android.os.Handler
import android.os.Looper
import eu.pelnemex.conversations.services.AppRTCAudioManager
import java.util.UUID
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

/**
 * A call's media side: the peer connection with its local microphone and camera tracks, the
 * remote video, the renderers' EGL context and the audio route. The media engine is the
 * org.webrtc stand-in here (no media flows).
 */
class WebRTCWrapper(private val context: Context, private val events: AppRTCAudioManager.AudioManagerEvents) {
    /**
     * Stays set after close, disposed, so a closed wrapper is never reopened by
     * initializePeerConnection.
     */
    var peerConnection: PeerConnection? = null
        private set
    var localAudioTrack: TrackWrapper<AudioTrack>? = null
        private set
    var localVideoTrack: TrackWrapper<VideoTrack>? = null
        private set
    var remoteVideoTrack: VideoTrack? = null
        private set
    var eglBase: EglBase? = null
        private set
    var appRTCAudioManager: AppRTCAudioManager? = null
        private set
    private var capturer: CameraVideoCapturer? = null
    var isFrontCamera = true
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Opens the peer connection with a microphone track, and a camera track for video; the audio route starts on the main thread. */
    @Synchronized
    fun initializePeerConnection(media: Set<Media>) {
        if (peerConnection != null) return
        eglBase = EglBase.create()
        peerConnection = PeerConnection()
        // A microphone track is always created; video is added only when asked for.
        localAudioTrack = TrackWrapper(AudioTrack("audio-" + UUID.randomUUID()))
        if (Media.VIDEO in media) {
            addVideoTrack()
        }
        val audioManager = AppRTCAudioManager(context)
        appRTCAudioManager = audioManager
        mainHandler.post {
            // A video call starts on the speakerphone, an audio-only call on the earpiece.
            audioManager.setDefaultAudioDevice(if (Media.VIDEO in media) AppRTCAudioManager.AudioDevice.SPEAKER_PHONE else AppRTCAudioManager.AudioDevice.EARPIECE)
            audioManager.start(events)
        }
    }

    /** Starts the camera track (for a call that is or becomes a video call). */
    @Synchronized
    fun addVideoTrack() {
        // Idempotent: a call that started with video and later gets a video content-add keeps its
        // one camera track.
        if (localVideoTrack != null) return
        capturer = CameraVideoCapturer()
        localVideoTrack = TrackWrapper(VideoTrack("video-" + UUID.randomUUID()))
    }

    /** The other side's video arrived (it is negotiated in the session or a content-add). */
    @Synchronized
    fun onRemoteVideo() {
        // Only the first report creates the remote track.
        if (remoteVideoTrack == null) remoteVideoTrack = VideoTrack("remote-" + UUID.randomUUID())
    }

    /**
     * Absent track, connection or a disposed connection reads as false.
     */
    fun isMicrophoneEnabled(): Boolean = TrackWrapper.get(peerConnection, localAudioTrack).transform { it!!.enabled() }.or(false)

    /**
     * Returns the track's own result, or false when there is no usable track.
     */
    fun setMicrophoneEnabled(enabled: Boolean): Boolean =
        TrackWrapper.get(peerConnection, localAudioTrack).transform { it!!.setEnabled(enabled) }.or(false)

    fun isVideoEnabled(): Boolean = TrackWrapper.get(peerConnection, localVideoTrack).transform { it!!.enabled() }.or(false)

    fun setVideoEnabled(enabled: Boolean) {
        // Silently does nothing when there is no usable video track.
        TrackWrapper.get(peerConnection, localVideoTrack).orNull()?.setEnabled(enabled)
    }

    /**
     * The capturer exists only between addVideoTrack and close.
     */
    val isCameraSwitchable: Boolean
        get() = capturer != null

    /** Switches between the front and back camera; callback gets whether the front one is on, or the error. */
    fun switchCamera(callback: (Boolean?, Throwable?) -> Unit) {
        // Without a camera the callback gets the error at once and nothing is switched.
        val c = capturer ?: return callback(null, IllegalStateException("No camera in this call"))
        c.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                // Keeps the last successful result so isFrontCamera matches the camera in use.
                this@WebRTCWrapper.isFrontCamera = isFrontCamera
                callback(isFrontCamera, null)
            }

            override fun onCameraSwitchError(errorDescription: String) {
                callback(null, IllegalStateException(errorDescription))
            }
        })
    }

    /** Ends the media: tracks, camera, peer connection and the audio route. */
    @Synchronized
    fun close() {
        // Disposes without clearing the reference, which keeps TrackWrapper.get returning absent
        // afterwards.
        peerConnection?.dispose()
        capturer?.dispose()
        capturer = null
        remoteVideoTrack = null
        eglBase?.release()
        val audioManager = appRTCAudioManager
        // Posting keeps the stop after a start that initializePeerConnection posted earlier to the
        // same main looper.
        if (audioManager != null) mainHandler.post { audioManager.stop() }
    }
}
