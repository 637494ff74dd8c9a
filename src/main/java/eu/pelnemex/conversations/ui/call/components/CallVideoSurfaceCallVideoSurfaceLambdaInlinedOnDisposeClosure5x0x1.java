/*
 * Detaches a renderer from a video track when a Compose disposable effect ends. It keeps the track
 * and renderer it was given at construction and removes the renderer as a sink on dispose.
 */
package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class CallVideoSurfaceCallVideoSurfaceLambdaInlinedOnDisposeClosure5x0x1 implements DisposableEffectResult {
    public final VideoTrack $track$inlined;
    public final SurfaceViewRenderer $renderer$inlined;

    public CallVideoSurfaceCallVideoSurfaceLambdaInlinedOnDisposeClosure5x0x1(VideoTrack videoTrack, DisposableEffectScope disposableEffectScope, SurfaceViewRenderer surfaceViewRenderer) {
        this.$track$inlined = videoTrack;
        this.$renderer$inlined = surfaceViewRenderer;
    }

    @Override
    public final void dispose() {
        VideoTrack videoTrack = this.$track$inlined;
        // A null track means no sink was attached, so there is nothing to remove and dispose does
        // nothing.
        if (videoTrack != null) {
            // failures while detaching the sink are ignored
            try {
                videoTrack.removeSink(this.$renderer$inlined);
            } catch (Throwable th) {
            }
        }
    }
}
