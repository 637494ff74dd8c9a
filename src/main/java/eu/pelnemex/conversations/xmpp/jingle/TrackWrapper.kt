/*
 * Pairs a local track with lookups through get, which returns absent while the connection is
 * missing or disposed. Callers in WebRTCWrapper turn an absent track into their default.
 */
package eu.pelnemex.conversations.xmpp.jingle

import com.google.common.base.Optional
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection

/** A local track and the peer connection that sends it. */
class TrackWrapper<T : MediaStreamTrack>(val track: T) {
    companion object {
        /** The track while its peer connection is open; absent before it exists or once it closed. */
        @JvmStatic
        fun <T : MediaStreamTrack> get(peerConnection: PeerConnection?, wrapper: TrackWrapper<T>?): Optional<T> =
            if (peerConnection == null || peerConnection.isDisposed || wrapper == null) Optional.absent() else Optional.of(wrapper.track)
    }
}
