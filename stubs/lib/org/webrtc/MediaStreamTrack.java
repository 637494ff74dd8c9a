// Stand-in for the WebRTC media engine (org.webrtc), whose native part runs only on a device: a
// track carries no media here, only its id and enabled flag.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    public MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        this.enabled = enable;
        // Always true here; WebRTC returns the native track's result.
        return true;
    }
}
