// Stand-in for the WebRTC media engine (org.webrtc): the video renderer view. It draws nothing
// (no frames, no EGL); it is a plain SurfaceView that takes the calls a renderer gets.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private EglBase.Context eglContext;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        if (eglContext != null) {
            throw new IllegalStateException("Already initialized");
        }
        eglContext = sharedContext;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
        // Flips the whole view, whereas WebRTC mirrors the frames inside its GL renderer.
        setScaleX(mirror ? -1f : 1f);
    }

    public void release() {
        eglContext = null;
    }
}
