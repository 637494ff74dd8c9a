/*
 * Fills its area with a wallpaper chosen by the WallpaperSource subtype. Default gives a theme
 * background colour with a half-opacity pattern over it, Color gives a plain ARGB fill, and Image
 * gives a cropped picture loaded asynchronously from a URI. Each branch sits in its own replace
 * group with a distinct key, so a change of subtype discards the previous branch's content.
 * Unchanged input can skip the body, and the exit registers a block that reruns it with the same
 * arguments.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.foundation.CanvasKt$$ExternalSyntheticLambda0;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.RectangleShapeKt$RectangleShape$1;
import androidx.compose.ui.layout.ContentScale$Companion;
import androidx.compose.ui.layout.ContentScale$Companion$Fit$1;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import coil3.compose.AsyncImageKt;

import com.google.android.datatransport.runtime.TransportImpl$$ExternalSyntheticLambda0;
import com.google.common.base.Ascii;

import eu.pelnemex.conversations.ui.theme.MoyaColorsKt;

import nu.bi.moya.R;

public final class ChatWallpaperKt {
    public static final void ChatWallpaper(WallpaperSource variant, Modifier modifier, Composer composer, int i) {
        // variant must be non-null: getClass throws before any group starts.
        variant.getClass();
        GapComposer composer2 = (GapComposer) composer;
        composer2.startRestartGroup(501192562);
        // Only variant is compared, by equality. The modifier bits come solely from the caller's
        // flags. Example: the same variant with i = 0x30 gives 0x32, and & 0x13 = 18, so the body
        // may be skipped. With i = 0, the result is 2, so the body runs.
        int dirty = (composer2.changed(variant) ? 4 : 2) | i;
        if (composer2.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            boolean isDefault = variant instanceof WallpaperSource.Default;
            RectangleShapeKt$RectangleShape$1 rectangleShape = ColorKt.RectangleShape;
            // Crop scaling, used by both the pattern and the URI image, covers the bounds and
            // clips any overflow.
            ContentScale$Companion$Fit$1 crop = ContentScale$Companion.Crop;
            if (isDefault) {
                composer2.startReplaceGroup(1721460056);
                // Resolves the background colour from a theme attribute, with Color.White passed
                // as the default.
                long wallpaperBg = MoyaColorsKt.resolveThemeColorOrDefault_RPmYEkk(R.attr.color_chat_background,
                        Color.White, composer2);
                FillElement fillMaxSize = SizeKt.FillWholeMaxSize;
                // The caller's modifier comes first, then full size, then the background, so the
                // colour fills whatever area the caller's constraints allow.
                Modifier base = ImageKt.background_bw27NRU(modifier.then(fillMaxSize), wallpaperBg, rectangleShape);
                // The box centres its child, and false keeps the minimum constraints from passing
                // down to it.
                MeasurePolicy policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
                long compositeKeyHashCode = composer2.compositeKeyHashCode;
                int keyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
                PersistentCompositionLocalHashMap map = composer2.currentCompositionLocalScope();
                Modifier materialized = AbsoluteAlignment.materializeModifier(composer2, base);
                ComposeUiNode.Companion_2.getClass();
                LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
                // Emit a box holding the semi-transparent pattern over the background colour
                composer2.startReusableNode();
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
                // The pattern fills the box at alpha 0.5, so the background colour shows through.
                // A null content description leaves it out of accessibility.
                ImageKt.Image(Ascii.painterResource(R.drawable.pattern_background, composer2, 0), null, fillMaxSize, null,
                        crop, 0.5F, null, composer2, 221624, 72);
                // end(true) closes the box node and end(false) closes the replace group, which
                // keeps the group stack balanced.
                composer2.end(true);
                composer2.end(false);
            } else if (variant instanceof WallpaperSource.Color) {
                composer2.startReplaceGroup(1722201514);
                // An empty Box, sized to fill and painted with the variant's ARGB integer
                // converted by ColorKt.Color.
                BoxKt.Box(ImageKt.background_bw27NRU(modifier.then(SizeKt.FillWholeMaxSize),
                        ColorKt.Color(((WallpaperSource.Color) variant).argb), rectangleShape), composer2, 0);
                composer2.end(false);
            } else {
                // Any other subtype opens and closes an empty group, calls the helper, and returns
                // before the restart block is registered.
                if (!(variant instanceof WallpaperSource.Image)) {
                    composer2.startReplaceGroup(609719099);
                    composer2.end(false);
                    TransportImpl$$ExternalSyntheticLambda0.m();
                    return;
                }
                composer2.startReplaceGroup(1722404843);
                // Loads the image from the variant's URI, cropped to fill the caller's area, with
                // no content description.
                AsyncImageKt.AsyncImage_10Xjiaw(((WallpaperSource.Image) variant).uri, null,
                        modifier.then(SizeKt.FillWholeMaxSize), crop, composer2, 1572912);
                composer2.end(false);
            }
        } else {
            composer2.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // On invalidation, this block reruns the wallpaper with the same variant, modifier and
            // flags.
            endRestartGroup.block = new CanvasKt$$ExternalSyntheticLambda0(variant, modifier, i, 25);
        }
    }
}
