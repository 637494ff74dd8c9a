// Stand-in for the WebRTC media engine (org.webrtc): the peer connection sends and receives no
// media here; it only stands open until it is disposed.
package org.webrtc;

public class PeerConnection {
    private boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        // Only sets the flag; WebRTC closes and frees the connection.
        disposed = true;
    }
}
