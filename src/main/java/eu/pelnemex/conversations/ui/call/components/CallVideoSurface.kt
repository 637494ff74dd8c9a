package eu.pelnemex.conversations.ui.call.components

import android.util.Log
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Renders a video track through a SurfaceViewRenderer (built from CallVideoSurfaceKt's shape):
 * one renderer per EGL context, released when it leaves composition. mirror marks the local
 * preview (drawn above the remote video, mirrored for the front camera); without an EGL context
 * nothing is drawn.
 */
@Composable
fun CallVideoSurface(
    eglBase: EglBase.Context?,
    videoTrack: VideoTrack?,
    mirror: Boolean,
    isFrontCamera: Boolean,
    modifier: Modifier,
    enableRenderer: Boolean = true,
) {
    if (eglBase == null) return
    val context = LocalContext.current
    val renderer = remember(eglBase) {
        SurfaceViewRenderer(context).also {
            runCatching { it.init(eglBase, null) }.exceptionOrNull()?.let { t -> Log.d("moya", "SurfaceViewRenderer was already initialized", t) }
            it.setEnableHardwareScaler(true)
            if (mirror) it.setZOrderMediaOverlay(true)
        }
    }
    AndroidView({ renderer }, modifier) { view ->
        if (mirror) view.setMirror(isFrontCamera)
        view.visibility = if (enableRenderer) View.VISIBLE else View.GONE
    }
    DisposableEffect(renderer) {
        onDispose { runCatching { renderer.release() } }
    }
    DisposableEffect(renderer, videoTrack) {
        runCatching { videoTrack?.addSink(renderer) }
        CallVideoSurfaceCallVideoSurfaceLambdaInlinedOnDisposeClosure5x0x1(videoTrack, this, renderer)
    }
}
