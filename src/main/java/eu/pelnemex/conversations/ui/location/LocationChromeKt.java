/*
 * Two composables for the location screens: a top bar that hands its title, back action and an
 * optional navigation icon to MoyaBackTopBar, and a full-width banner drawn on a
 * surfaceVariant-coloured Surface whose content is a remembered lambda around the enable callback.
 * Each follows the same sequence: compare its inputs with the composer to build a dirty mask, then
 * either draw or skip, and finally install a restart block that calls the composable again with
 * the same inputs.
 */
package eu.pelnemex.conversations.ui.location;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier$Companion;

import eu.pelnemex.conversations.ui.common.InfoDialogKt$$ExternalSyntheticLambda0;
import eu.pelnemex.conversations.ui.common.MoyaTopBarKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class LocationChromeKt {
    public static final void LocationTopBar(String title, Function0 onBack, Function3 navigationIcon, Composer _composer, int $$changed, int i) {
        // title and onBack are checked for null up front; navigationIcon is not, since a defaulted
        // icon is replaced before use.
        title.getClass();
        onBack.getClass();
        GapComposer $composer = (GapComposer) _composer;
        $composer.startRestartGroup(466861855);
        // Each parameter gets its own pair of bits in $dirty: title records 4 if changed or 2 if
        // not, onBack 32 or 16, and navigationIcon 256 or 128.
        final int $changed = $composer.changed(title) ? 4 : 2;
        int $dirty = $changed | $$changed;
        if ($composer.changedInstance(onBack)) {
            $dirty |= 32;
        } else {
            $dirty |= 16;
        }
        // bit 4 of the defaults mask means the caller left the navigation icon at its default
        final int useDefaultIcon = i & 4;
        if (useDefaultIcon != 0) {
            // A defaulted icon is given both of its bits, 0x180 = 256 | 128, so no comparison is
            // made for it.
            $dirty |= 0x180;
        } else if (($$changed & 0x180) == 0) {
            $dirty |= $composer.changedInstance(navigationIcon) ? 256 : 128;
        }
        Function3 icon;
        // The body is skipped only when bit 1 is clear and the masked value equals 146 = 2 | 16 |
        // 128, meaning every parameter reports unchanged; any other combination draws the bar.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 147) != 146)) {
            icon = useDefaultIcon != 0 ? ComposableSingletons$LocationChromeKt.lambda$1403778022 : navigationIcon;
            // Shifting left by 3 moves onBack's bits (within 0x70) into 0x380 and the icon's bits
            // (within 0x380) into 0x1c00, which lines them up with MoyaBackTopBar's third and
            // fourth parameters, since its second argument is passed as null.
            final int shifted = $dirty << 3;
            MoyaTopBarKt.MoyaBackTopBar(title, null, onBack, icon, $composer, $dirty & 0xe | shifted & 0x380 | shifted & 0x1c00, 2);
        } else {
            $composer.skipToGroupEnd();
            // When skipped, the caller's icon is kept, so the restart block stores what was
            // actually passed along with the defaults mask i.
            icon = navigationIcon;
        }
        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Reuses the original $$changed and defaults mask, so a re-run resolves the default
            // icon exactly as the first call did.
            endRestartGroup.block = new LocationChromeKt$$ExternalSyntheticLambda0(title, onBack, icon, $$changed, i);
        }
    }

    public static final void LocationDisabledBanner(Function0 onEnable, Composer _composer, int $$changed) {
        onEnable.getClass();
        GapComposer $composer = (GapComposer) _composer;
        $composer.startRestartGroup(2103001448);
        // With a single parameter, the skip test below is ($dirty & 3) != 2: the banner is skipped
        // only when onEnable is the same instance and bit 1 is clear.
        final int $changed = $composer.changedInstance(onEnable) ? 4 : 2;
        int $dirty = $changed | $$changed;
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            // The banner content is a lambda remembered under a fixed key that captures onEnable,
            // so it is rebuilt only when the composer sees that instance change.
            SurfaceKt.Surface_T9BRK9s(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), null, ((ColorScheme) $composer.consume(ColorSchemeKt.LocalColorScheme)).surfaceVariant, 0L, 3.0f, 0.0f, Expect_jvmKt.rememberComposableLambda(1153531715, new InfoDialogKt$$ExternalSyntheticLambda0(13, onEnable), $composer), $composer, 12607494, 106);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block reuses the InfoDialogKt lambda class, picking a different body by
            // tag, and carries the original $$changed.
            endRestartGroup.block = new InfoDialogKt$$ExternalSyntheticLambda0($$changed, 14, onEnable);
        }
    }
}
