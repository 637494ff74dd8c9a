/*
 * Draws a full-width contact search TextField, padded 16dp horizontally and 8dp vertically, with
 * both colour arguments set to the scheme's surface colour. When the caller omits placeholder, it
 * resolves to the R.string.search resource, and an omitted modifier becomes the empty Modifier. A
 * dirty bitmask decides whether the field is redrawn or skipped, and the restart scope is given
 * the resolved arguments.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.AlertDialogLambda3;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.TextFieldDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import nu.bi.coreapp.ui.components.BinuTopAppBarLambda0;
import nu.bi.moya.R;

public final class SearchFieldKt {
    public static final void ContactSearchField(String query, Function1 onQueryChange, Modifier modifier, String placeholder, Composer composer, int changed, int defaults) {
        int placeholderFlag;
        Modifier usedModifier;
        query.getClass();
        onQueryChange.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(-1571894240);
        // Query and onQueryChange are always checked with the composer, while 384 marks the
        // modifier slot as unchanged without a check.
        int dirty = changed | (gapComposer.changed(query) ? 4 : 2) | (gapComposer.changedInstance(onQueryChange) ? 32 : 16) | 384;
        if ((defaults & 8) == 0) {
            placeholderFlag = gapComposer.changed(placeholder) ? 2048 : 1024;
        } else {
            placeholderFlag = 1024;
        }
        int flags = dirty | placeholderFlag;
        // 1170 is the "same" bit of all four slots; the field is redrawn only if query,
        // onQueryChange or a caller-supplied placeholder reports a change, or bit 0 forces it.
        if (gapComposer.shouldExecute(flags & 1, (flags & 1171) != 1170)) {
            gapComposer.startDefaults();
            // When a restart skips the defaults block, the values from the previous pass are kept
            // instead of being computed again.
            if ((changed & 1) != 0 && !gapComposer.getDefaultsInvalid()) {
                gapComposer.skipToGroupEnd();
                usedModifier = modifier;
                flags = (defaults & 8) != 0 ? flags & (-7169) : flags;
            } else {
                if ((defaults & 8) != 0) {
                    placeholder = MathKt.stringResource(R.string.search, gapComposer);
                    // Clearing the placeholder slot (~7168) stops the freshly resolved resource
                    // string from being treated as a caller-supplied change.
                    flags &= -7169;
                }
                usedModifier = (defaults & 4) != 0 ? Modifier.Companion.$$INSTANCE : modifier;
            }
            gapComposer.endDefaults();
            Modifier paddedModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(usedModifier, 1.0f), 16.0f, 8.0f);
            // The resolved placeholder string is wrapped in a remembered composable lambda, so the
            // TextField gets a slot rather than a raw string.
            ComposableLambdaImpl placeholderContent = Expect_jvmKt.rememberComposableLambda(2033819291, new BinuTopAppBarLambda0(placeholder, 12), gapComposer);
            CardKt.TextField(query, onQueryChange, paddedModifier, false, false, null, placeholderContent, ComposableSingletons$SearchFieldKt._lambda$_922384582, null, null, false, null, null, null, true, 0, 0, null, TextFieldDefaults.colors_0hiis_0(((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface, ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface, 0L, gapComposer, 2147483599), gapComposer, (flags & 14) | 113246208 | (flags & 112), 4062840);
        } else {
            gapComposer.skipToGroupEnd();
            usedModifier = modifier;
        }
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            // The block is built with usedModifier and the placeholder after default resolution,
            // together with the original changed and defaults masks.
            scope.block = new AlertDialogLambda3(query, onQueryChange, usedModifier, placeholder, changed, defaults);
        }
    }
}
