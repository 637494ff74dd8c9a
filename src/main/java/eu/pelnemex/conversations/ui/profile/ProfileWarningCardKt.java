/*
 * Provides two warning cards for the profile screen. The battery card wraps remembered content
 * that captures onClick and shows or hides it through AnimatedVisibility as the visible flag
 * changes. The general card draws a rounded card with the theme's warning surface colour and
 * remembered content built from title, message, action label and onClick. Each function opens a
 * restart group, decides from its change bits whether to emit or skip, and stores a restart block
 * with the same arguments.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardColors;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.ui.KycRequestPopup$$ExternalSyntheticLambda0;
import eu.pelnemex.conversations.ui.KycRequestPopupKt$$ExternalSyntheticLambda2;
import eu.pelnemex.conversations.ui.MyProfileFragment$$ExternalSyntheticLambda1;
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues;

import kotlinx.coroutines.sync.SemaphoreAndMutexImpl$$ExternalSyntheticLambda0;

import nu.bi.coreapp.ui.components.BinuBannerKt$$ExternalSyntheticLambda0;

public final class ProfileWarningCardKt {
    public static final void BatteryOptimizationWarningCard(boolean visible,
            MyProfileFragment$$ExternalSyntheticLambda1 onClick, Modifier modifier, Composer $composer, int $changed) {
        GapComposer $composer3 = (GapComposer) $composer;
        $composer3.startRestartGroup(-538168466);
        // visible uses bits 4 or 2, and onClick uses 32 or 16. 0x180 always fills the modifier
        // slot.
        int $dirty = $changed | ($composer3.changed(visible) ? 4 : 2) | ($composer3.changedInstance(onClick) ? 32 : 16) | 0x180;
        Modifier modifier2;
        // Mask 0x93 keeps bits 0, 1, 4 and 7. For example, both parameters unchanged gives 2 | 16
        // | 0x180 = 0x192, which masks to 146, so the body is skipped.
        if ($composer3.shouldExecute($dirty & 1, ($dirty & 0x93) != 146)) {
            // Remembering the lambda under a fixed key lets the same content instance survive
            // recompositions until onClick changes.
            ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(-2118942138,
                    new SemaphoreAndMutexImpl$$ExternalSyntheticLambda0(onClick, 11), $composer3);
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            AnimatedVisibilityKt.AnimatedVisibility(visible, companion, null, null, null, content, $composer3,
                    $dirty & 0xe | 0x30030, 28);
            // When the body runs, the Modifier companion is recorded for the restart block. When
            // the body is skipped, the caller's modifier is kept instead.
            modifier2 = companion;
        } else {
            $composer3.skipToGroupEnd();
            modifier2 = modifier;
        }
        RecomposeScopeImpl endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new KycRequestPopup$$ExternalSyntheticLambda0(visible, onClick, modifier2, $changed, 21);
        }
    }

    public static final void ProfileWarningCard(String title, String message, String actionLabel,
            MyProfileFragment$$ExternalSyntheticLambda1 onClick, Modifier modifier, Composer $composer, int $changed) {
        GapComposer $composer3 = (GapComposer) $composer;
        $composer3.startRestartGroup(1307416518);
        // The four parameters occupy slots valued 4, 32, 256 and 2048 when changed, and 2, 16, 128
        // and 1024 when unchanged. 0x6000 fills the modifier slot.
        int $dirty = $changed | ($composer3.changed(title) ? 4 : 2) | ($composer3.changed(message) ? 32 : 16)
                | ($composer3.changed(actionLabel) ? 256 : 128) | ($composer3.changedInstance(onClick) ? 2048 : 1024) | 0x6000;
        Modifier modifier2;
        // Mask 0x2493 checks bit 0 and the unchanged bit of each of the four parameters. For
        // example, all four unchanged gives 0x6492, which masks to 0x2492 (9362), so the body is
        // skipped.
        if ($composer3.shouldExecute($dirty & 1, ($dirty & 0x2493) != 9362)) {
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0F);
            // The surface colour is read from the theme's chrome colours on each run, so a theme
            // change recolours the card.
            CardColors colors = CardKt.cardColors_ro_MJ88(MoyaThemeValues.getChromeColors($composer3).warningSurface,
                    $composer3);
            ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(1139429652,
                    new BinuBannerKt$$ExternalSyntheticLambda0(title, message, (Object) onClick, (Object) actionLabel, 6), $composer3);
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            CardKt.Card(companion, shape, colors, null, content, $composer3, 196614, 24);
            modifier2 = companion;
        } else {
            $composer3.skipToGroupEnd();
            modifier2 = modifier;
        }
        RecomposeScopeImpl endRestartGroup = $composer3.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new KycRequestPopupKt$$ExternalSyntheticLambda2(title, message, actionLabel, onClick, modifier2, $changed, 11);
        }
    }
}
