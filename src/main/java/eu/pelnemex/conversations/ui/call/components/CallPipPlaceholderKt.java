package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.foundation.CanvasKt$$ExternalSyntheticLambda0;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxKt$$ExternalSyntheticLambda0;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import com.google.common.base.Ascii;

import eu.pelnemex.conversations.xmpp.jingle.RtpEndUserState;

import nu.bi.moya.R;

public final class CallPipPlaceholderKt {

    /**
     * Picture-in-picture placeholder content: a black full-size box that shows a warning icon or a
     * progress spinner depending on the call state.
     */
    public static final void CallPipPlaceholder(RtpEndUserState state, Modifier modifier, Composer $composer,
                                                int $changed)
    {
        GapComposer composer = (GapComposer) $composer;
        composer.startRestartGroup(2000025997);
        int branch = -1;
        // The state is compared by ordinal, with null as -1, so a move between two states counts
        // as a change. The modifier's bits are fixed at 48 rather than compared.
        int $dirty = (composer.changed(state == null ? -1 : state.ordinal()) ? 4 : 2) | $changed | 48;
        Modifier usedModifier;
        if(composer.shouldExecute($dirty & 1, ($dirty & 19) != 18))
        {
            // The box styling is built from a full-size black rectangle, not from the modifier
            // argument.
            Modifier boxModifier = ImageKt.background_bw27NRU(SizeKt.FillWholeMaxSize, Color.Black,
                    ColorKt.RectangleShape);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
            long compositeKeyHashCode = composer.compositeKeyHashCode;
            // Folds the 64-bit composite key into an int by XORing its two halves; for example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = composer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer, boxModifier);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            // A layout node is created only on first insertion; on later passes the existing node
            // is reused, and the setters below update it in place, so they must follow this step.
            composer.startReusableNode();
            if(composer.inserting)
            {
                composer.createNode(constructor);
            }
            else
            {
                composer.useNode();
            }
            Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composer, materialized, ComposeUiNode$Companion.SetModifier);
            if(state != null)
            {
                // A null state leaves branch at -1, and ordinals not listed in WhenMappings read
                // as 0; both fall through to the empty group and draw nothing.
                branch = WhenMappings.$EnumSwitchMapping$0[state.ordinal()];
            }
            usedModifier = Modifier$Companion.$$INSTANCE;
            // Branches 1 and 2 draw the warning icon and branches 3 to 5 draw the spinner. Each
            // path opens its own replace group, so switching paths replaces the content instead of
            // patching it.
            if(branch != 1 && branch != 2)
            {
                if(branch != 3 && branch != 4 && branch != 5)
                {
                    // The empty group keeps a group in place even when nothing is drawn.
                    composer.startReplaceGroup(-868440297);
                    composer.end(false);
                }
                else
                {
                    composer.startReplaceGroup(-1151999964);
                    long tint = Color.White;
                    ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(usedModifier, 48.0F), tint,
                            0.0F, 0L, 0, 0.0F, composer, 54, 60);
                    composer.end(false);
                }
            }
            else
            {
                composer.startReplaceGroup(-1152372894);
                Painter painter = Ascii.painterResource(R.drawable.ic_warning_white_48dp, composer, 0);
                long tint = Color.White;
                IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(usedModifier, 48.0F), tint, composer, 3512, 0);
                composer.end(false);
            }
            // Passing true closes the Box node opened by startReusableNode, after its children.
            composer.end(true);
        }
        else
        {
            composer.skipToGroupEnd();
            // On the skipped path, the caller's modifier is the one the restart block captures.
            usedModifier = modifier;
        }
        final RecomposeScopeImpl scope = composer.endRestartGroup();
        if(scope != null)
            scope.block = new CanvasKt$$ExternalSyntheticLambda0(state, usedModifier, $changed, 21);
    }

    /** White mic-off icon for the picture-in-picture view. */
    public static final void PipMicOffIndicator(Modifier modifier, Composer $composer, int $changed)
    {
        GapComposer composer = (GapComposer) $composer;
        composer.startRestartGroup(-2095062332);
        int $dirty = (composer.changed(modifier) ? 4 : 2) | $changed;
        // The icon is skipped only when the modifier is reported unchanged (2) and bit 0 is clear.
        if(composer.shouldExecute($dirty & 1, ($dirty & 3) != 2))
        {
            Painter painter = Ascii.painterResource(R.drawable.ic_mic_off_black_24dp, composer, 0);
            long tint = Color.White;
            IconKt.Icon_ww6aTOc(painter, null, SizeKt.size_3ABfNKs(modifier, 24.0F), tint, composer, 3128, 0);
        }
        else
        {
            composer.skipToGroupEnd();
        }
        final RecomposeScopeImpl scope = composer.endRestartGroup();
        if(scope != null)
            scope.block = new BoxKt$$ExternalSyntheticLambda0(modifier, $changed, 1);
    }

    /** Maps state ordinals to the branch chosen in [CallPipPlaceholder]. */
    public static final class WhenMappings {
        /**
         * Indexed by RtpEndUserState ordinal, holding the branch number used by
         * CallPipPlaceholder.
         */
        public static final int[] $EnumSwitchMapping$0;

        static {
            // Sized to the enum's value count, so every ordinal can be read and unlisted ones stay
            // 0.
            int[] mapping = new int[RtpEndUserState.values().length];
            try {
                // Ordinals 14 and 11 map to the warning branches, and ordinals 7, 1 and 3 map to
                // the spinner branches.
                mapping[14] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[11] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[7] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[1] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[3] = 5;
            } catch (NoSuchFieldError e) {}
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
