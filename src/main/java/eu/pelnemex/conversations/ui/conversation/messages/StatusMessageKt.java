/*
 * Draws a status message as its body text in a full-width box, with a muted colour and a small
 * label style. A null body is treated as empty, and an empty body draws nothing but still ends the
 * restart group and registers a block before returning. The box node is created or reused directly
 * on the composer and closed before the restart block is stored.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.annotation.NonNull;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;

import eu.pelnemex.conversations.entities.Message;

/**
 * Status message body shown as centred, muted text across the full width.
 */
public final class StatusMessageKt {

    public static void StatusMessage(@NonNull final Message message, Composer composer, final int $changed) {
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(-712622937);
        // Bit 4 marks the message as changed and 2 as unchanged; it is the only parameter tracked.
        int $dirty = $changed | (gapComposer.changedInstance(message) ? 4 : 2);

        // The body is skipped only when the message is unchanged, so the low bits equal 2, and bit
        // 1 is clear.
        if (gapComposer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            String body = message.getBody();
            if (body == null) {
                body = "";
            }
            // Nothing to show: close the group early
            if (body.length() == 0) {
                // Returning here leaves out the box entirely, but the restart group still has to
                // be ended and given a block so the call can be rerun.
                RecomposeScopeImpl scope = gapComposer.endRestartGroup();
                if (scope != null) {
                    scope.block = new DateSeparatorKt$$ExternalSyntheticLambda0(message, $changed, 2);
                }
                return;
            }

            // Fills the width first, then pads 16 dp horizontally and 8 dp vertically inside it.
            Modifier modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 16.0f, 8.0f);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);

            long compositeKeyHashCode = gapComposer.compositeKeyHashCode;
            // Folds the 64-bit key hash into an int by xoring its upper and lower halves.
            int compositeKeyHash = (int) (compositeKeyHashCode ^ (compositeKeyHashCode >>> 32));

            PersistentCompositionLocalHashMap localMap = gapComposer.currentCompositionLocalScope();
            Modifier finalModifier = AbsoluteAlignment.materializeModifier(gapComposer, modifier);

            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;

            // Creates the box node when inserting and reuses it otherwise; end(true) below closes
            // it.
            gapComposer.startReusableNode();
            if (gapComposer.inserting) {
                gapComposer.createNode(constructor);
            } else {
                gapComposer.useNode();
            }

            Updater.set_impl(gapComposer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(gapComposer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            // The modifier is written last, after the other node properties.
            Updater.set_impl(gapComposer, finalModifier, ComposeUiNode$Companion.SetModifier);

            TextStyle textStyle = ((Typography) gapComposer.consume(TypographyKt.LocalTypography)).labelMedium;
            long onSurfaceVariant = ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant;
            TextAlign align = new TextAlign(3);
            // Text uses labelMedium and onSurfaceVariant from the current theme.
            TextKt.Text_Nvy7gAk(body, null, onSurfaceVariant, 0L, null, null, null, 0L, null, align, 0L, 0, false, 0, 0, textStyle, gapComposer, 0, 0, 130042);
            gapComposer.end(true);
        } else {
            gapComposer.skipToGroupEnd();
        }

        // A null scope means no restart is needed; otherwise a block built from the message and
        // flags is stored.
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new DateSeparatorKt$$ExternalSyntheticLambda0(message, $changed, 3);
        }
    }
}
