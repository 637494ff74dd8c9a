// Stand-in for the WebRTC media engine (org.webrtc): the camera is a device that isn't here. This
// capturer captures nothing; it stands for a device with a front and a back camera and switches
// between them.
package org.webrtc;

public class CameraVideoCapturer {
    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private boolean front = true;

    public void switchCamera(CameraSwitchHandler handler) {
        front = !front;
        // Answered at once on the caller's thread; WebRTC answers later, from its camera thread.
        handler.onCameraSwitchDone(front);
    }

    public void dispose() {
    }
}
