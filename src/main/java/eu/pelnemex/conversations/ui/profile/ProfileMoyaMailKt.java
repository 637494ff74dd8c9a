/*
 * Builds a profile section made of two parts: a full-width row, then a rounded note card beneath
 * it. The row shows a label from a string resource above the caller's text, with an icon button
 * that calls onClick. ProfileMoyaMailSection emits the row and then the note. Each function opens
 * a restart group and uses its change bits to decide whether to emit its content or skip to the
 * group end. On close, it registers a block that the runtime can call to run it again. Inside the
 * row, the column node is opened and closed before the button, so the button sits to the right of
 * the text.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.animation.core.Animation;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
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
import androidx.compose.ui.BiasAlignment$Vertical;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion$SetModifier$1;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.node.OwnerSnapshotObserver$onCommitAffectingLayout$1;
import androidx.compose.ui.text.TextStyle;

import eu.pelnemex.conversations.ui.MyProfileFragment$$ExternalSyntheticLambda1;
import eu.pelnemex.conversations.ui.theme.MoyaColors;

import kotlin.coroutines.CombinedContext$$ExternalSyntheticLambda0;
import kotlin.math.MathKt;

import nu.bi.moya.R;

public final class ProfileMoyaMailKt {
    /**
     * Takes no parameters besides the composer, so only $changed decides whether the card is
     * emitted or the group is skipped.
     */
    public static final void ProfileMoyaMailNote(int $changed, Composer $composer) {
        GapComposer $composer3 = (GapComposer) $composer;
        $composer3.startRestartGroup(-934749168);
        if ($composer3.shouldExecute($changed & 1, $changed != 0)) {
            // The card fills the width and has padding of 18 on the start, 4 on top, 18 on the end
            // and 18 on the bottom, so the small top gap keeps it close to the row above. Its
            // corner radius is 24 and its colours come from MoyaColors.FaqCardBackground.
            CardKt.Card(OffsetKt.padding_qDBjuR0(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0F), 18.0F, 4.0F,
                    18.0F, 18.0F), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0F),
                    CardKt.cardColors_ro_MJ88(MoyaColors.FaqCardBackground, $composer3), null,
                    ComposableSingletons$ProfileMoyaMailKt._lambda$_915006718, $composer3, 196608, 24);
        } else {
            $composer3.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            // The runtime calls this stored block when the scope needs recomposing; if
            // endRestartGroup returns null, nothing is stored.
            endRestartGroup.block = new CombinedContext$$ExternalSyntheticLambda0($changed, 11);
        }
    }

    public static final void ProfileMoyaMailRow(String text, MyProfileFragment$$ExternalSyntheticLambda1 onClick,
            Composer $composer, int $changed) {
        GapComposer $composer3 = (GapComposer) $composer;
        $composer3.startRestartGroup(404929251);
        // Each parameter reports its change state in its own three-bit slot. text uses the low
        // slot, with 4 meaning changed and 2 meaning unchanged. onClick uses the next slot, with
        // 32 meaning changed and 16 meaning unchanged.
        int $dirty = $changed | ($composer3.changed(text) ? 4 : 2) | ($composer3.changedInstance(onClick) ? 32 : 16);
        // Mask 0x13 keeps bits 0, 1 and 4. For example, if text is unchanged (2) and onClick is
        // unchanged (16), the masked value is 18, so the body is skipped. Any changed parameter
        // makes the body run again.
        if ($composer3.shouldExecute($dirty & 1, ($dirty & 0x13) != 18)) {
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            // The row fills the width with 18 of horizontal and 12 of vertical padding, and its
            // children are vertically centred.
            Modifier modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0F), 18.0F, 12.0F);
            BiasAlignment$Vertical centerVertically = Alignment$Companion.CenterVertically;
            RowMeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start, centerVertically, $composer3, 48);
            long compositeKeyHashCode = $composer3.compositeKeyHashCode;
            // Folds the 64-bit composite key into 32 bits by XOR-ing its upper and lower halves;
            // for example, 0x0000000100000002 gives 3.
            int compoundKeyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            PersistentCompositionLocalHashMap localMap = $composer3.currentCompositionLocalScope();
            Modifier materializedModifier = AbsoluteAlignment.materializeModifier($composer3, modifier);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 factory = ComposeUiNode$Companion.Constructor_2;
            // Row node: label/value column followed by the action button
            $composer3.startReusableNode();
            // On first composition a new layout node is created. On later passes the existing node
            // is reused, so the setters that follow only apply values that differ.
            if ($composer3.inserting) {
                $composer3.createNode(factory);
            } else {
                $composer3.useNode();
            }
            ComposeUiNode$Companion$SetModifier$1 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
            // The measure policy, composition locals, key hash and modifier are written to the
            // node just opened. They must be set before any children are emitted.
            Updater.set_impl($composer3, rowMeasurePolicy, setMeasurePolicy);
            ComposeUiNode$Companion$SetModifier$1 setResolvedCompositionLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
            Updater.set_impl($composer3, localMap, setResolvedCompositionLocals);
            Integer compoundKeyHashValue = compoundKeyHash;
            ComposeUiNode$Companion$SetModifier$1 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
            Updater.set_impl($composer3, compoundKeyHashValue, setCompositeKeyHash);
            OwnerSnapshotObserver$onCommitAffectingLayout$1 applyOnDeactivatedNodeAssertion = ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion;
            Updater.reconcile_impl($composer3, applyOnDeactivatedNodeAssertion);
            ComposeUiNode$Companion$SetModifier$1 setModifier = ComposeUiNode$Companion.SetModifier;
            Updater.set_impl($composer3, materializedModifier, setModifier);
            // A weight of 1 with fill set to true makes the text column take all the width the
            // icon button does not use, so long text does not push the button off screen.
            LayoutWeightElement weight = new LayoutWeightElement(1.0F, true);
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment$Companion.Start,
                    $composer3, 0);
            long compositeKeyHashCode2 = $composer3.compositeKeyHashCode;
            int compoundKeyHash2 = (int) (compositeKeyHashCode2 ^ compositeKeyHashCode2 >>> 32);
            PersistentCompositionLocalHashMap localMap2 = $composer3.currentCompositionLocalScope();
            Modifier materializedModifier2 = AbsoluteAlignment.materializeModifier($composer3, weight);
            $composer3.startReusableNode();
            if ($composer3.inserting) {
                $composer3.createNode(factory);
            } else {
                $composer3.useNode();
            }
            Updater.set_impl($composer3, columnMeasurePolicy, setMeasurePolicy);
            Updater.set_impl($composer3, localMap2, setResolvedCompositionLocals);
            Animation.m(compoundKeyHash2, $composer3, setCompositeKeyHash, $composer3, applyOnDeactivatedNodeAssertion);
            Updater.set_impl($composer3, materializedModifier2, setModifier);
            // The label uses labelMedium in onSurfaceVariant, and the caller's text uses
            // titleMedium in onSurface. Both styles are read from the current theme locals.
            String label = MathKt.stringResource(R.string.profile_moya_mail_label, $composer3);
            StaticProvidableCompositionLocal localTypography = TypographyKt.LocalTypography;
            TextStyle labelMedium = ((Typography) $composer3.consume(localTypography)).labelMedium;
            StaticProvidableCompositionLocal localColorScheme = ColorSchemeKt.LocalColorScheme;
            TextKt.Text_Nvy7gAk(label, null, ((ColorScheme) $composer3.consume(localColorScheme)).onSurfaceVariant, 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, $composer3, 0, 0, 131066);
            // A 2-high spacer separates the label from the value.
            OffsetKt.Spacer($composer3, SizeKt.height_3ABfNKs(companion, 2.0F));
            TextStyle titleMedium = ((Typography) $composer3.consume(localTypography)).titleMedium;
            // $dirty & 0xe passes only text's change bits to Text, so the text node can skip when
            // text is unchanged.
            TextKt.Text_Nvy7gAk(text, null, ((ColorScheme) $composer3.consume(localColorScheme)).onSurface, 0L, null, null, null, 0L,
                    null, null, 0L, 0, false, 0, 0, titleMedium, $composer3, $dirty & 0xe, 0, 131066);
            // Closes the column node; the icon button that follows is added to the row, not the
            // column.
            $composer3.end(true);
            // Shifting $dirty right by 3 moves onClick's change bits into the first parameter slot
            // of IconButton. The constant 0x180000 sets flags for the button's content argument.
            CardKt.IconButton(onClick, null, false, null, null,
                    ComposableSingletons$ProfileMoyaMailKt._lambda$_975320287, $composer3, $dirty >> 3 & 0xe | 0x180000, 62);
            // Closes the row node that was opened first.
            $composer3.end(true);
        } else {
            $composer3.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            // Kind 1 makes ProfileMoyaMailRecomposer re-run ProfileMoyaMailRow with the same text
            // and onClick.
            endRestartGroup.block = new ProfileMoyaMailRecomposer(text, onClick, $changed, 1);
        }
    }

    public static final void ProfileMoyaMailSection(String text, MyProfileFragment$$ExternalSyntheticLambda1 onClick,
            Composer $composer, int $changed) {
        GapComposer $composer3 = (GapComposer) $composer;
        $composer3.startRestartGroup(307991150);
        // Uses the same bit layout as the row: 4 or 2 for text, and 32 or 16 for onClick.
        int $dirty = ($composer3.changed(text) ? 4 : 2) | $changed | ($composer3.changedInstance(onClick) ? 32 : 16);
        if ($composer3.shouldExecute($dirty & 1, ($dirty & 0x13) != 18)) {
            // $dirty & 0x7e passes both parameters' change slots to the row unchanged, so the row
            // can skip on its own when neither parameter changed.
            ProfileMoyaMailRow(text, onClick, $composer3, $dirty & 0x7e);
            ProfileMoyaMailNote(0, $composer3);
        } else {
            $composer3.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            // Kind 0 makes the block re-run the whole section rather than only the row.
            endRestartGroup.block = new ProfileMoyaMailRecomposer(text, onClick, $changed, 0);
        }
    }
}
