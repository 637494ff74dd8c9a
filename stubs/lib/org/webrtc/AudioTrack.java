// Stand-in for the WebRTC media engine (org.webrtc): an audio track without audio.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    /**
     * Takes an id; WebRTC's AudioTrack takes a native track handle.
     */
    public AudioTrack(String id) {
        super(id);
    }
}
