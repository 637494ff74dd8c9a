/*
 * Wraps the Material 3 dropdown menu and menu item composables in this app's styling. The menu's
 * container takes the colour scheme's surface colour, and each item can show 22dp leading and
 * trailing icons tinted with onSurface. Both functions build a dirty bitmask of which arguments
 * changed and skip their body when the runtime reports nothing relevant changed. Each then gives
 * its restart scope a block built from its arguments and change flags.
 */
package eu.pelnemex.conversations.ui.common;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconButtonLambda0;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import eu.pelnemex.conversations.ui.KycRequestPopupLambda0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import nu.bi.coreapp.ui.components.BinuTopAppBarLambda0;

public final class MoyaDropdownMenuKt {
    /**
     * Shows a DropdownMenu while expanded is true; content supplies the menu's items, and
     * onDismissRequest is passed through unchanged.
     */
    public static final void MoyaDropdownMenu(boolean expanded, Function0<Unit> onDismissRequest, ComposableLambdaImpl content, Composer composer, int changed) {
        int dirty;
        // Calling getClass on a null reference throws NullPointerException, so a null callback
        // fails here before any group is opened.
        onDismissRequest.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(358164558);
        // Each parameter owns a 3-bit slot in the flags; when the caller left a slot empty, the
        // composer is asked and 4 (changed) or 2 (same) is written into it.
        if ((changed & 6) == 0) {
            dirty = (gapComposer.changed(expanded) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= gapComposer.changedInstance(onDismissRequest) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= gapComposer.changedInstance(content) ? 256 : 128;
        }
        // 146 is the "same" bit of all three slots; the body runs unless every argument is
        // reported unchanged and bit 0 does not force execution.
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // The low two slots pass straight through, while content's bits are shifted down into
            // the slot that DropdownMenu's second flags word expects for it.
            AndroidMenu_androidKt.DropdownMenu_IlH_yew(expanded, onDismissRequest, null, 0L, null, null, null, ((ColorScheme) gapComposer.consume(ColorSchemeKt.LocalColorScheme)).surface, 0.0f, content, gapComposer, dirty & 126, (dirty >> 3) & 112, 1916);
        } else {
            gapComposer.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing in this call was read in a way that needs a
        // restart, so the block is only attached when a scope exists.
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new KycRequestPopupLambda0(expanded, onDismissRequest, content, changed, 4);
        }
    }

    /**
     * Builds one menu item whose text slot shows text, with optional icon slots that are left out
     * when the matching ImageVector is null.
     */
    public static final void MoyaDropdownMenuItem(String text, Function0<Unit> onClick, Modifier modifier, ImageVector leadingIcon, ImageVector trailingIcon, boolean enabled, Composer composer, int changed, int defaults) {
        int dirty;
        Modifier usedModifier;
        ImageVector leading;
        ImageVector trailing;
        ComposableLambdaImpl leadingContent;
        ComposableLambdaImpl trailingContent = null;
        // A null text or onClick throws here, before the restart group starts.
        text.getClass();
        onClick.getClass();
        GapComposer gapComposer = (GapComposer) composer;
        gapComposer.startRestartGroup(-567542455);
        if ((changed & 6) == 0) {
            dirty = (gapComposer.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= gapComposer.changedInstance(onClick) ? 32 : 16;
        }
        // Or-ing 384 writes the modifier slot without asking the composer, so the modifier never
        // counts as changed in the skip test below.
        int flags = dirty | 384;
        // Defaults bit 8 means the caller omitted leadingIcon; its slot is then marked settled,
        // and the value is replaced with null once the body runs.
        if ((defaults & 8) != 0) {
            flags |= 3456;
            leading = leadingIcon;
        } else if ((changed & 3072) == 0) {
            leading = leadingIcon;
            flags |= gapComposer.changed(leading) ? 2048 : 1024;
        } else {
            leading = leadingIcon;
        }
        if ((defaults & 16) != 0) {
            flags |= 24576;
        } else if ((changed & 24576) == 0) {
            flags |= gapComposer.changed(trailingIcon) ? 16384 : 8192;
        }
        trailing = trailingIcon;
        // 196608 settles the enabled slot the same way, so the skip test at the next line rests
        // only on text, onClick and the two icons.
        int allFlags = flags | 196608;
        // 74898 is the "same" bit of all six slots; if any of text, onClick or either icon reports
        // a change, the body runs.
        if (gapComposer.shouldExecute(allFlags & 1, (allFlags & 74899) != 74898)) {
            if ((defaults & 8) != 0) {
                leading = null;
            }
            if ((defaults & 16) != 0) {
                trailing = null;
            }
            // Each branch opens its own replace group, so switching between having and not having
            // an icon swaps the group instead of reusing the old slot.
            if (leading == null) {
                gapComposer.startReplaceGroup(1629454303);
                gapComposer.end(false);
                leadingContent = null;
            } else {
                gapComposer.startReplaceGroup(1629454304);
                final ImageVector icon = leading;
                // 22dp icon tinted with the scheme's onSurface colour
                leadingContent = Expect_jvmKt.rememberComposableLambda(-258575610, (Function2<Composer, Integer, Unit>) (iconComposer, iconChanged) -> {
                    GapComposer iconGapComposer = (GapComposer) iconComposer;
                    if (iconGapComposer.shouldExecute(iconChanged & 1, (iconChanged & 3) != 2)) {
                        long onSurface = ((ColorScheme) iconGapComposer.consume(ColorSchemeKt.LocalColorScheme)).onSurface;
                        Modifier size = SizeKt.size_3ABfNKs(Modifier.Companion.$$INSTANCE, 22.0f);
                        IconKt.Icon_ww6aTOc_2(icon, null, size, onSurface, iconGapComposer, 432, 0);
                    } else {
                        iconGapComposer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }, gapComposer);
                gapComposer.end(false);
            }
            if (trailing == null) {
                gapComposer.startReplaceGroup(1629803487);
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(1629803488);
                final ImageVector icon = trailing;
                // Same drawing as the leading icon, under a separate key so the two remembered
                // lambdas stay distinct.
                trailingContent = Expect_jvmKt.rememberComposableLambda(797110337, (Function2<Composer, Integer, Unit>) (iconComposer, iconChanged) -> {
                    GapComposer iconGapComposer = (GapComposer) iconComposer;
                    if (iconGapComposer.shouldExecute(iconChanged & 1, (iconChanged & 3) != 2)) {
                        long onSurface = ((ColorScheme) iconGapComposer.consume(ColorSchemeKt.LocalColorScheme)).onSurface;
                        Modifier size = SizeKt.size_3ABfNKs(Modifier.Companion.$$INSTANCE, 22.0f);
                        IconKt.Icon_ww6aTOc_2(icon, null, size, onSurface, iconGapComposer, 432, 0);
                    } else {
                        iconGapComposer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }, gapComposer);
                gapComposer.end(false);
            }
            // Text is wrapped in a remembered composable lambda for the text slot; the flags word
            // carries onClick, the modifier slot and the enabled slot from allFlags.
            AndroidMenu_androidKt.DropdownMenuItem(Expect_jvmKt.rememberComposableLambda(-1923668711, new BinuTopAppBarLambda0(text, 10), gapComposer), onClick, Modifier.Companion.$$INSTANCE, leadingContent, trailingContent, true, null, null, gapComposer, (allFlags & 112) | 6 | (allFlags & 896) | (allFlags & 458752), 448);
            // The restart block at the end gets the values this pass actually used, so these
            // locals are updated to match what was passed above.
            usedModifier = Modifier.Companion.$$INSTANCE;
            enabled = true;
        } else {
            gapComposer.skipToGroupEnd();
            usedModifier = modifier;
        }
        RecomposeScopeImpl scope = gapComposer.endRestartGroup();
        if (scope != null) {
            scope.block = new IconButtonLambda0(text, onClick, usedModifier, leading, trailing, enabled, changed, defaults);
        }
    }
}
