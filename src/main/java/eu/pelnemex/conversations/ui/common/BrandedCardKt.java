package eu.pelnemex.conversations.ui.common;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.ui.theme.MoyaThemeValues;

import kotlinx.coroutines.sync.SemaphoreAndMutexImplLambda0;

/**
 * Branded Material 3 card used across feature surfaces. Internalises the 24.dp shape,
 * chrome token surface colour, and default tonal elevation.
 */
public final class BrandedCardKt {
    /**
     * Branded M3 card with standardised shape, elevation, and chrome token surface colour.
     *
     * @param modifier 适用于 Card composable 的 {@link Modifier}。
     * @param content  {@code ColumnScope} 内的卡片内容 composable。
     */
    public static final void BrandedCard(Modifier modifier, ComposableLambdaImpl content, Composer composer,
            int changed, int defaults) {
        GapComposer composer2 = (GapComposer) composer;
        composer2.startRestartGroup(1925203475);
        // Bit 0 of defaults: modifier was not supplied
        int modifierDefault = defaults & 1;
        int dirty;
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer2.changed(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // Content is compared by instance; a new lambda object counts as a change.
            dirty |= composer2.changedInstance(content) ? 32 : 16;
        }
        Modifier group;
        // 0x13 masks the change bits of modifier and content; 18 means both unchanged, allowing a
        // skip.
        if (composer2.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            group = modifierDefault != 0 ? Modifier$Companion.$$INSTANCE : modifier;
            // Shape uses a fixed 24 corner radius and the card surface comes from the chrome
            // colour token; the content lambda is remembered under a fixed key.
            CardKt.Card(group, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0F),
                    CardKt.cardColors_ro_MJ88(MoyaThemeValues.getChromeColors(composer2).profileCardSurface, composer2),
                    null,
                    Expect_jvmKt.rememberComposableLambda(-510458655,
                    new SemaphoreAndMutexImplLambda0(content, 9), composer2), composer2,
                    dirty & 0xe | 0x30000, 24);
        } else {
            composer2.skipToGroupEnd();
            // On skip the caller's modifier is kept so the restart callback replays it unchanged.
            group = modifier;
        }
        RecomposeScopeImpl endRestartGroup = composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // Kind 0 selects BrandedCard in ComposeCallback, with changed in third and defaults in
            // fourth.
            endRestartGroup.block = new ComposeCallback(group, content, changed, defaults, 0);
        }
    }
}
