// Stand-in for the WebRTC media engine (io.getstream:stream-webrtc-android's org.webrtc), whose
// native part runs only on a device: no media. Only the members the app calls.
package org.webrtc;

import android.os.Looper;

public class ThreadUtils {
    /** Throws unless called on the main thread, as the engine's UI-side calls require. */
    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
