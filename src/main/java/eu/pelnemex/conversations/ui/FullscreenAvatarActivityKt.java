/*
 * Draws a full-screen avatar viewer with Compose. The composable collects a StateFlow of
 * FullscreenAvatarState and emits a black box that fills the screen. In the Loading state the box
 * shows centred content on black. In the Loaded state it shows a zoomable image of the URL, with
 * an optional remembered placeholder painter and a description formatted from the title. A scrim
 * top bar with the title and the function0 callback is then laid over the box, aligned top centre.
 * A restart group lets Compose run this function again when the state it read changes.
 */
package eu.pelnemex.conversations.ui;

import android.graphics.Bitmap;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.BitmapPainter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import com.google.android.datatransport.runtime.TransportImpl$$ExternalSyntheticLambda0;

import eu.pelnemex.conversations.ui.media.ViewerComponentsKt;
import eu.pelnemex.conversations.ui.media.ZoomableImageKt;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import kotlinx.coroutines.flow.StateFlow;

import nu.bi.moya.R;

public final class FullscreenAvatarActivityKt {
    public static final void FullscreenAvatarContent(final StateFlow stateFlow, final Function0 function0, Composer composer, final int i) {
        // startRestartGroup opens the group that endRestartGroup closes at the bottom; every later
        // start call must be matched by an end for the slot table to stay consistent.
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(-2078402772);
        // Change mask: the flow contributes 4 if changed, else 2, and the callback 32 if changed,
        // else 16, OR-ed with the caller's i; unchanged inputs with i = 0 give 2 | 16 = 18.
        int i3 = (gapComposer.changed(stateFlow) ? 4 : 2) | i | (gapComposer.changedInstance(function0) ? 32 : 16);
        // 18 & 0x13 is 18, which makes the second test false, so in that unchanged case the body
        // may be skipped and skipToGroupEnd keeps the previous output.
        if (gapComposer.shouldExecute(i3 & 1, (i3 & 0x13) != 18)) {
            // Collecting as State makes reads of state.getValue() below subscribe this scope, so
            // each new emission recomposes it.
            State state = Updater.collectAsState(stateFlow, gapComposer);
            Modifier modifierBackground = ImageKt.background_bw27NRU(SizeKt.FillWholeMaxSize, Color.Black, ColorKt.RectangleShape);
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            // Folds the 64-bit key hash into an int by XOR-ing its high and low halves.
            int compositeKeyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap compositionLocalMap = gapComposer.currentCompositionLocalScope();
            Modifier materializedModifier = AbsoluteAlignment.materializeModifier(gapComposer, modifierBackground);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            // Black full-screen box holding the avatar and the top bar
            gapComposer.startReusableNode();
            // On first composition a node is created; on later passes the existing node is reused,
            // and the setters below update it.
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }
            // Compose's Updater applies each of these only when inserting or when the value
            // differs from the one already stored.
            Updater.set_impl(gapComposer, boxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, compositionLocalMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(gapComposer, materializedModifier, ComposeUiNode$Companion.SetModifier);
            FullscreenAvatarState avatarState = (FullscreenAvatarState) state.getValue();
            // Each state branch opens its own replace group with a distinct key, so moving between
            // Loading and Loaded replaces the content instead of mixing slot data.
            if (avatarState instanceof FullscreenAvatarState.Loading) {
                gapComposer.startReplaceGroup(-1463459692);
                ViewerComponentsKt.CenteredOnBlack(ComposableSingletons$FullscreenAvatarActivityKt._lambda$_572277173, gapComposer, 6);
                gapComposer.end(false);
            } else if (avatarState instanceof FullscreenAvatarState.Loaded) {
                gapComposer.startReplaceGroup(1877513589);
                final FullscreenAvatarState.Loaded loaded = (FullscreenAvatarState.Loaded) avatarState;
                Bitmap placeholder = loaded.placeholder;
                BitmapPainter painterRemember;
                if (placeholder == null) {
                    // An empty group still keeps the group structure in step when the placeholder
                    // is absent.
                    gapComposer.startReplaceGroup(1877561855);
                    gapComposer.end(false);
                    painterRemember = null;
                } else {
                    gapComposer.startReplaceGroup(1877561856);
                    boolean changed = gapComposer.changed(placeholder);
                    Object objRememberedValue = gapComposer.rememberedValue();
                    // The painter is remembered: a new BitmapPainter is built only on first use or
                    // when a different bitmap arrives, so recompositions with the same placeholder
                    // reuse it.
                    if (changed || objRememberedValue == Composer$Companion.Empty) {
                        objRememberedValue = new BitmapPainter(new AndroidImageBitmap(placeholder));
                        gapComposer.updateRememberedValue(objRememberedValue);
                    }
                    painterRemember = (BitmapPainter) objRememberedValue;
                    gapComposer.end(false);
                }
                // painterRemember may be null when no placeholder exists; the description is
                // avatar_for_x formatted with loaded.title.
                ZoomableImageKt.ZoomableImage(loaded.url, null, painterRemember, null,
                        MathKt.stringResource(R.string.avatar_for_x, new Object[]{loaded.title}, gapComposer), gapComposer,
                        512, 10);
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(-1463461920);
                gapComposer.end(false);
                TransportImpl$$ExternalSyntheticLambda0.m();
                return;
            }
            // State is read again here; any non-Loaded value, such as Loading, has no title, so
            // the top bar receives an empty string.
            FullscreenAvatarState avatarState2 = (FullscreenAvatarState) state.getValue();
            String title = avatarState2 instanceof FullscreenAvatarState.Loaded ? ((FullscreenAvatarState.Loaded) avatarState2).title : null;
            if (title == null) {
                title = "";
            }
            Modifier modifierFillMaxWidth = SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0F);
            BiasAlignment topCenter = Alignment$Companion.TopCenter;
            // (i3 >> 3) & 14 moves the callback's change bits into the first-parameter slot for
            // ViewerScrimTopBar: 32 >> 3 = 4 and 16 >> 3 = 2.
            ViewerComponentsKt.ViewerScrimTopBar(function0, BoxScopeInstance.INSTANCE.align(modifierFillMaxWidth, topCenter), title,
                    null, null, gapComposer, (i3 >> 3) & 14, 24);
            // end(true) closes the box node opened by startReusableNode, after the top bar has
            // been added as its child.
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing in this scope read state. Otherwise the block
        // stored here is what Compose runs to recompose the scope, and it captures stateFlow,
        // function0 and i.
        RecomposeScopeImpl scopeUpdateScopeEndRestartGroup = gapComposer.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.block = new SearchFragment$$ExternalSyntheticLambda2(stateFlow, function0, i, 10);
        }
    }
}
