// Stand-in for the WebRTC media engine (org.webrtc): where a video track's frames go (none here).
package org.webrtc;

/**
 * Lacks the onFrame method that WebRTC's VideoSink declares.
 */
public interface VideoSink {
}
