/*
 * Lays out the call screen's top bar as a full-width row below the status bar, with a weighted
 * spacer that pushes its buttons to the end. Flags on CallMenuState decide which of two 40 dp icon
 * buttons appear: switch-to-conversation first, then help, each wired to its own click callback.
 * The change flags for the arguments are folded into one mask that decides whether the row is
 * rebuilt or skipped. The restart scope keeps a block holding the arguments so the bar can be
 * redrawn.
 */
package eu.pelnemex.conversations.ui.call.components;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.AlertDialogKt$$ExternalSyntheticLambda3;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import eu.pelnemex.conversations.ui.call.CallMenuState;

import kotlin.jvm.functions.Function0;

public final class CallTopBarKt {
    public static final void CallTopBar(CallMenuState state, Function0 onHelpClick, Function0 onSwitchClick, Modifier modifier, Composer $composer, int $changed)
    {
        // Calling getClass on each argument throws NullPointerException right away if any of them
        // is null.
        state.getClass();
        onHelpClick.getClass();
        onSwitchClick.getClass();
        GapComposer composer = (GapComposer) $composer;
        composer.startRestartGroup(1552306838);
        int $dirty;
        // An argument is compared only when the caller's flags leave its bit pair unset. Bit 8 of
        // $changed makes the state comparison use identity through changedInstance instead of
        // changed.
        if(($changed & 6) == 0)
            $dirty = ((($changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | $changed;
        else
            $dirty = $changed;
        if(($changed & 48) == 0)
            $dirty |= composer.changedInstance(onHelpClick) ? 32 : 16;
        if(($changed & 384) == 0)
            $dirty |= composer.changedInstance(onSwitchClick) ? 256 : 128;
        // The modifier's bits are set to 3072 rather than compared.
        $dirty |= 3072;
        Modifier usedModifier;
        // Masking with 1171 yields 1170 only when state, onHelpClick and onSwitchClick are each
        // reported unchanged (2, 16 and 128), bit 1024 is set and bit 0 is clear. Only that case
        // passes false to shouldExecute.
        if(composer.shouldExecute($dirty & 1, ($dirty & 1171) != 1170))
        {
            usedModifier = Modifier$Companion.$$INSTANCE;
            // Fills the full width, then insets by the status bar, then pads 8 dp horizontally and
            // vertically.
            Modifier rowModifier = OffsetKt.padding_VpY3zN4(OffsetKt.statusBarsPadding(SizeKt.fillMaxWidth(usedModifier,
                    1.0F)), 8.0F, 8.0F);
            BiasAlignment$Vertical vertical = Alignment$Companion.CenterVertically;
            RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.End, vertical, composer, 54);
            long compositeKeyHashCode = composer.compositeKeyHashCode;
            // Folds the 64-bit composite key into an int by XORing its high and low halves.
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = composer.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer, rowModifier);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            // The row node is created on first insertion and reused afterwards, before the setters
            // below write into it.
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
            // The weight-1 spacer takes all the free width, so the buttons sit at the row's end
            // even when only one is shown.
            OffsetKt.Spacer(composer, new LayoutWeightElement(1.0F, true));
            if(state.showSwitchToConversation)
            {
                composer.startReplaceGroup(1314783550);
                // Shifting right by 6 and masking with 14 moves onSwitchClick's 256 or 128 down to
                // 4 or 2, the slot of IconButton's first argument, its click callback.
                CardKt.IconButton(onSwitchClick, SizeKt.size_3ABfNKs(usedModifier, 40.0F), false, null, null,
                        ComposableSingletons$CallTopBarKt.lambda$90110707, composer, $dirty >> 6 & 14 | 1572912, 60);
                composer.end(false);
            }
            else
            {
                // The empty groups in the else branches keep the group structure the same whether
                // or not a button is shown.
                composer.startReplaceGroup(1315192936);
                composer.end(false);
            }
            if(state.showHelp)
            {
                composer.startReplaceGroup(1315237731);
                // Shifting right by 3 and masking with 14 turns onHelpClick's 32 or 16 into 4 or 2
                // for IconButton's click slot.
                CardKt.IconButton(onHelpClick, SizeKt.size_3ABfNKs(usedModifier, 40.0F), false, null, null,
                        ComposableSingletons$CallTopBarKt._lambda$_1272514582, composer, $dirty >> 3 & 14 | 1572912, 60);
                composer.end(false);
            }
            else
            {
                composer.startReplaceGroup(1315611560);
                composer.end(false);
            }
            // Closes the row node after both optional buttons.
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
            scope.block = new AlertDialogKt$$ExternalSyntheticLambda3(state, onHelpClick, onSwitchClick, usedModifier, $changed, 5);
    }
}
