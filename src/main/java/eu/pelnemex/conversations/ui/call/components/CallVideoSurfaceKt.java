/*
 * Shows a WebRTC video track inside Compose by hosting one remembered SurfaceViewRenderer in an
 * AndroidView. The renderer is built and initialized with the EGL context on first composition, or
 * again whenever that context instance changes. A remembered factory hands that same renderer to
 * AndroidView, and an update lambda applies mirroring and visibility. Two disposable effects own
 * the renderer's lifecycle: one releases it when it leaves, and the other attaches it as a sink of
 * the track and detaches it when the track or renderer changes.
 */
package eu.pelnemex.conversations.ui.call.components;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class CallVideoSurfaceKt {

    /** Renders a WebRTC {@link VideoTrack} via {@link SurfaceViewRenderer}. */
    public static final void CallVideoSurface(
            final EglBase.Context context,
            final VideoTrack track,
            final boolean overlay,
            final boolean mirror,
            final Modifier modifier,
            boolean visible,
            Composer $composer,
            final int $changed,
            final int $default) {
        GapComposer $composer2 = (GapComposer) $composer;
        $composer2.startRestartGroup(-1327500387);
        // For context, 4 marks the value as changed and 2 as unchanged; for track, 32 and 16 do
        // the same. These bits are ORed with the caller's flags.
        int $dirty = ($composer2.changedInstance(context) ? 4 : 2) | $changed | ($composer2.changedInstance(track) ? 32 : 16);
        if (($changed & 3072) == 0) {
            $dirty |= $composer2.changed(mirror) ? 2048 : 1024;
        }
        if (($changed & 24576) == 0) {
            $dirty |= $composer2.changed(modifier) ? 16384 : 8192;
        }
        // If bit 32 of $default is set, visible was not passed and is marked 196608. Otherwise it
        // is marked 131072 when changed or 65536 when not; the branch below then supplies the
        // default true.
        int $dirty2 = $dirty | (($default & 32) != 0 ? 196608 : ($composer2.changed(visible) ? 131072 : 65536));
        // When this returns false, the body is skipped and the content from the previous
        // composition stays as it was.
        if ($composer2.shouldExecute(($dirty2 & 74899) != 74898, $dirty2 & 1)) {
            if (($default & 32) != 0) {
                visible = true;
            }
            // Without an EGL context nothing is rendered, but the restart scope is still
            // registered so a later recomposition can call this function again.
            if (context == null) {
                ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.updateScope(restartBlock(context, track, overlay, mirror, modifier, visible, $changed, $default));
                    return;
                }
                return;
            }
            Context androidContext = $composer2.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            boolean contextChanged = $composer2.changed(context);
            Object rememberedRenderer = $composer2.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The remembered renderer is reused unless this is the first composition or the EGL
            // context instance changed, so init runs once per renderer.
            if (contextChanged || rememberedRenderer == empty) {
                SurfaceViewRenderer newRenderer = new SurfaceViewRenderer(androidContext);
                Throwable initFailure = null;
                // An init failure is only logged, and the renderer is still configured and used
                // afterwards.
                try {
                    newRenderer.init(context, null);
                } catch (Throwable th) {
                    initFailure = th;
                }
                if (initFailure != null) {
                    Log.d("moya", "SurfaceViewRenderer was already initialized", initFailure);
                }
                newRenderer.setEnableHardwareScaler(true);
                // overlay is read here only when the renderer is created, so the Z-order of an
                // existing renderer stays as it was set.
                if (overlay) {
                    newRenderer.setZOrderMediaOverlay(true);
                }
                $composer2.updateRememberedValue(newRenderer);
                rememberedRenderer = newRenderer;
            }
            final SurfaceViewRenderer renderer = (SurfaceViewRenderer) rememberedRenderer;
            boolean rendererChanged = $composer2.changedInstance(renderer);
            Object rememberedFactory = $composer2.rememberedValue();
            // The factory ignores the Context it is given and returns the remembered renderer, so
            // AndroidView hosts the same instance that the effects below release and feed.
            if (rendererChanged || rememberedFactory == empty) {
                rememberedFactory = (Function1<Context, SurfaceViewRenderer>) viewContext -> renderer;
                $composer2.updateRememberedValue(rememberedFactory);
            }
            Function1 factory = (Function1) rememberedFactory;
            Object rememberedUpdate = $composer2.rememberedValue();
            // The update lambda is rebuilt on first use, when mirror changed (masked value equals
            // 2048), or when visible changed (equals 131072). It captures overlay at that time.
            if (($dirty2 & 7168) == 2048 || ($dirty2 & 458752) == 131072 || rememberedUpdate == empty) {
                rememberedUpdate = updateBlock(overlay, mirror, visible);
                $composer2.updateRememberedValue(rememberedUpdate);
            }
            // Shifting right by 9 and masking with 112 moves the modifier bits into AndroidView's
            // second slot: 16384 becomes 32 and 8192 becomes 16.
            AndroidView_androidKt.AndroidView(factory, modifier, (Function1) rememberedUpdate, $composer2, ($dirty2 >> 9) & 112, 0);
            boolean rendererChangedForRelease = $composer2.changedInstance(renderer);
            Object rememberedRelease = $composer2.rememberedValue();
            // This effect is keyed only on the renderer, so release runs when a new EGL context
            // replaces the renderer or when the composable leaves. Any exception from release is
            // swallowed.
            if (rendererChangedForRelease || rememberedRelease == empty) {
                rememberedRelease = (Function1<DisposableEffectScope, DisposableEffectResult>) scope -> new DisposableEffectResult() {
                    @Override
                    public final void dispose() {
                        // failures while releasing the renderer are ignored
                        try {
                            renderer.release();
                        } catch (Throwable th) {
                        }
                    }
                };
                $composer2.updateRememberedValue(rememberedRelease);
            }
            EffectsKt.DisposableEffect(renderer, (Function1) rememberedRelease, $composer2, 0);
            // This effect is keyed on both renderer and track. When either changes, the old
            // effect's dispose removes the renderer from the old track before the new effect
            // attaches it.
            boolean trackOrRendererChanged = $composer2.changedInstance(track) | $composer2.changedInstance(renderer);
            Object rememberedSink = $composer2.rememberedValue();
            if (trackOrRendererChanged || rememberedSink == empty) {
                rememberedSink = (Function1<DisposableEffectScope, DisposableEffectResult>) scope -> {
                    // A null track only skips attaching, and the returned disposer also skips
                    // removal when the track is null.
                    if (track != null) {
                        try {
                            track.addSink(renderer);
                        } catch (Throwable th) {
                        }
                    }
                    return new CallVideoSurfaceCallVideoSurfaceLambdaInlinedOnDisposeClosure5x0x1(track, scope, renderer);
                };
                $composer2.updateRememberedValue(rememberedSink);
            }
            EffectsKt.DisposableEffect(renderer, track, (Function1) rememberedSink, $composer2, 0);
        } else {
            $composer2.skipToGroupEnd();
        }
        // Registers the restart lambda so Compose can later recompose this function alone with the
        // same arguments.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(restartBlock(context, track, overlay, mirror, modifier, visible, $changed, $default));
        }
    }

    /** Re-invokes {@link #CallVideoSurface} when the restart scope is recomposed. */
    private static Function2<Composer, Integer, Unit> restartBlock(
            final EglBase.Context context,
            final VideoTrack track,
            final boolean overlay,
            final boolean mirror,
            final Modifier modifier,
            final boolean visible,
            final int $changed,
            final int $default) {
        return (composer, changedFlags) -> {
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
            CallVideoSurface(context, track, overlay, mirror, modifier, visible, composer, updateChangedFlags, $default);
            return Unit.INSTANCE;
        };
    }

    /** Applies mirroring (only for overlays) and visibility to the renderer view. */
    private static Function1<SurfaceViewRenderer, Unit> updateBlock(
            final boolean overlay, final boolean mirror, final boolean visible) {
        return view -> {
            // Mirroring is applied only for overlays; a non-overlay renderer keeps whatever mirror
            // setting it already has.
            if (overlay) {
                view.setMirror(mirror);
            }
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden surface also takes no layout
            // space.
            view.setVisibility(visible ? 0 : 8);
            return Unit.INSTANCE;
        };
    }
}
