/*
 * Draws a full-width column: a divider in outlineVariant, a padded description string in bodyLarge
 * onSurface text, a text button that calls onClick and takes its content from a shared static
 * lambda, and a 4 dp spacer. The method follows the restart-group pattern. It records which
 * arguments changed, skips the body when nothing relevant changed, and on exit registers a block
 * that reruns it with the same arguments.
 */
package eu.pelnemex.conversations.ui.contactpicker;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Horizontal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;

import eu.pelnemex.conversations.ui.conversation.CorrectionBannerKt$$ExternalSyntheticLambda0;

import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import nu.bi.moya.R;

public final class InviteFriendsFooterKt {
    /**
     * onClick must be non-null: getClass throws before any group is started.
     */
    public static final void InviteFriendsFooter(Function0 onClick, Modifier modifier, Composer composer, int i) {
        onClick.getClass();
        GapComposer composer2 = (GapComposer) composer;
        composer2.startRestartGroup(-1821786280);
        // Builds the change mask. The onClick slot gets 4 when the lambda instance differs from
        // the last composition and 2 when it is identical, ORed with the caller's flags, and 0x30
        // marks the modifier slot static. Example: the same onClick with i = 0 gives 0x32, and
        // 0x32 & 0x13 = 18, so the body may be skipped. A new onClick gives 0x34, and & 0x13 = 16,
        // so the body runs.
        int i2 = (composer2.changedInstance(onClick) ? 4 : 2) | i | 0x30;
        Modifier modifier2;
        if (composer2.shouldExecute(i2 & 1, (i2 & 0x13) != 18)) {
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier fillWidth = SizeKt.fillMaxWidth(companion, 1.0F);
            BiasAlignment$Horizontal horizontal = Alignment$Companion.CenterHorizontally;
            ColumnMeasurePolicy policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, horizontal, composer2, 48);
            long compositeKeyHashCode = composer2.compositeKeyHashCode;
            // Folds the 64-bit composite key hash into an int by XORing its high and low halves,
            // then stores it on the node below.
            int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap map = composer2.currentCompositionLocalScope();
            Modifier materialized = AbsoluteAlignment.materializeModifier(composer2, fillWidth);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            // Emit the column layout node
            composer2.startReusableNode();
            // The first composition creates the node. Later compositions reuse it, and the setters
            // below update it.
            if (composer2.inserting) {
                composer2.createNode(constructor);
            } else {
                composer2.useNode();
            }
            Updater.set_impl(composer2, policy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composer2, map, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composer2, keyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composer2, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composer2, materialized, ComposeUiNode$Companion.SetModifier);
            StaticProvidableCompositionLocal local = ColorSchemeKt.LocalColorScheme;
            // Top divider in outlineVariant; mask 3 leaves the modifier and thickness at their
            // defaults.
            CardKt.HorizontalDivider_9IZ8Weo(null, 0.0F, ((ColorScheme) composer2.consume(local)).outlineVariant,
                    composer2, 0, 3);
            String description = MathKt.stringResource(R.string.binu_invite_friends_description, composer2);
            TextStyle bodyLarge = ((Typography) composer2.consume(TypographyKt.LocalTypography)).bodyLarge;
            long onSurface = ((ColorScheme) composer2.consume(local)).onSurface;
            // Pads the description 16 dp horizontally and 8 dp vertically.
            TextKt.Text_Nvy7gAk(description, OffsetKt.padding_VpY3zN4(companion, 16.0F, 8.0F), onSurface, 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, bodyLarge, composer2, 48, 0, 131064);
            PaddingValuesImpl contentPadding = ButtonDefaults.ContentPadding;
            long buttonContentColor = ((ColorScheme) composer2.consume(local)).onSurface;
            long j = Color.Unspecified;
            // Starts from the theme's default text-button colours and replaces only the content
            // colour with onSurface. Color.Unspecified in the other three slots keeps their
            // existing values.
            ButtonColors colors = ButtonDefaults.getDefaultTextButtonColors$material3((ColorScheme) composer2.consume(ColorSchemeKt.LocalColorScheme))
                    .copy_jRlVdoo(j, buttonContentColor, j, j);
            modifier2 = companion;
            // i2 & 0xe forwards the onClick change bits, so the button can skip as well.
            CardKt.TextButton(onClick, null, false, null, colors, null,
                    ComposableSingletons$InviteFriendsFooterKt._lambda$_1613955125, composer2, i2 & 0xe | 0x30000000,
                    494);
            OffsetKt.Spacer(composer2, SizeKt.height_3ABfNKs(modifier2, 4.0F));
            // Closes the column node, whose children are the divider, text, button and spacer.
            composer2.end(true);
        } else {
            // Nothing relevant changed, so the previous output stays and the caller's modifier is
            // kept for the restart block.
            composer2.skipToGroupEnd();
            modifier2 = modifier;
        }
        RecomposeScopeImpl endRestartGroup = composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // On invalidation, this block reruns the footer with the same onClick, modifier and
            // flags.
            endRestartGroup.block = new CorrectionBannerKt$$ExternalSyntheticLambda0(onClick, modifier2, i, 1);
        }
    }
}
