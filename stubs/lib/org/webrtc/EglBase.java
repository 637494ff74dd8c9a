// Stand-in for the WebRTC media engine (org.webrtc): the renderer's shared EGL context. No EGL
// here; the context is only a token that renderers are initialised with.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /**
     * Does nothing here; WebRTC's release destroys the EGL context.
     */
    public void release() {
    }
}
