/*
 * Renders one page of the media viewer. PageContent resolves the message's file through the
 * LocalMessageFileResolver composition local and caches the result under the message's uuid and
 * relative path; a missing file shows a centred white "Unavailable" text. For a file that exists,
 * it caches a content URI from FileBackend, then hands video/ MIME types to VideoPlayer, which
 * hosts an Android view inside a black full-size box, and everything else to ZoomableImage with a
 * remembered callback that opens the file externally. Each exit point installs a restart block
 * that carries the same input and flags.
 */
package eu.pelnemex.conversations.ui.media;

import android.content.Context;
import android.net.Uri;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.persistance.FileBackend;
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt__StringsJVMKt;

public final class MediaViewerActivityKt {
    public static final void PageContent(
            final Message page, final Composer composer, final int $changed) {
        GapComposer $composer = (GapComposer) composer;
        $composer.startRestartGroup(-13226801);
        // Only the page instance is compared, giving 4 if it changed or 2 if not; the body is
        // skipped when ($dirty & 3) == 2, meaning the page is unchanged and bit 1 is clear.
        int $dirty = $changed | ($composer.changedInstance(page) ? 4 : 2);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            final Context context = (Context) $composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            final Function1 resolveFile =
                    (Function1) $composer.consume(LocalMessageFileResolverKt.LocalMessageFileResolver);
            final String uuid = page.uuid;
            final String relativeFilePath = page.relativeFilePath;
            // The cached file is keyed on uuid and relativeFilePath rather than on the page
            // object, so a new Message with the same two fields reuses it. Because | does not
            // short-circuit, both changed() calls always run.
            final boolean fileKeyChanged =
                    $composer.changed(uuid) | $composer.changed(relativeFilePath);
            Object rememberedValue = $composer.rememberedValue();
            final NeverEqualPolicy obj = Composer$Companion.Empty;
            // Empty marks a slot that holds no value yet, so the file is always resolved on the
            // first composition.
            if (fileKeyChanged || rememberedValue == obj) {
                File resolved =
                        (File) resolveFile.invoke(page);
                // A file the resolver returns that does not exist on disk is stored as null, so
                // later recompositions show Unavailable without checking again until uuid or the
                // path changes.
                if (resolved == null || !resolved.exists()) {
                    resolved = null;
                }
                rememberedValue = resolved;
                $composer.updateRememberedValue(rememberedValue);
            }
            final File file = (File) rememberedValue;
            final String mimeType = page.getMimeType();
            // The prefix test is case-sensitive: "video/mp4" counts as video, while "VIDEO/mp4" or
            // a null type takes the image path.
            final boolean isVideo = mimeType != null && StringsKt__StringsJVMKt.startsWith(mimeType, "video/", false);
            // Missing file: a full-size Box centres white Unavailable text, then the groups are
            // closed and the method returns early.
            if (file == null) {
                $composer.startReplaceGroup(1097717345);
                FillElement materialize = SizeKt.FillWholeMaxSize;
                MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
                final long j = $composer.compositeKeyHashCode;
                // Folds the 64-bit composite key hash into an int by XORing its upper and lower
                // halves.
                final int hashCode = (int) (j ^ (j >>> 32));
                final PersistentCompositionLocalHashMap currentCompositionLocalScope = $composer.currentCompositionLocalScope();
                Modifier materializeModifier = AbsoluteAlignment.materializeModifier($composer, materialize);
                ComposeUiNode.Companion_2.getClass();
                LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
                $composer.startReusableNode();
                // A layout node is created only while the composer is inserting; on recomposition
                // the existing node is reused.
                if ($composer.inserting) {
                    $composer.createNode(constructor);
                } else {
                    $composer.useNode();
                }
                Updater.set_impl($composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                Updater.set_impl($composer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                Updater.set_impl($composer, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
                Updater.reconcile_impl($composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                Updater.set_impl($composer, materializeModifier, ComposeUiNode$Companion.SetModifier);
                TextKt.Text_Nvy7gAk(
                        "Unavailable",
                        null,
                        Color.White,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        $composer,
                        390,
                        0,
                        262138);
                // end(true) closes the Box node and end(false) closes the replace group, in the
                // reverse of the order they were opened.
                $composer.end(true);
                $composer.end(false);
                // Early exits must end the restart group and install their own restart block
                // themselves, because they skip the shared tail at the end of the method.
                RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block =
                            new MediaViewerActivityKt$$ExternalSyntheticLambda0(
                                    page, $changed, 0);
                }
                return;
            }
            // Opened and closed at once, leaving an empty group marker for the existing-file
            // branch.
            $composer.startReplaceGroup(1097888403);
            $composer.end(false);
            // The URI is rebuilt only when the file compares as changed, or on the first
            // composition.
            final boolean fileChanged = $composer.changed(file);
            Object rememberedValue2 = $composer.rememberedValue();
            if (fileChanged || rememberedValue2 == obj) {
                rememberedValue2 = FileBackend.getUriForFile(context, file);
                $composer.updateRememberedValue(rememberedValue2);
            }
            final Uri uri = (Uri) rememberedValue2;
            // Checks that FileBackend.getUriForFile returned a non-null URI before it is used.
            uri.getClass();
            // Video pages go to VideoPlayer and return early with their own restart block, just as
            // the missing-file branch does.
            if (isVideo) {
                $composer.startReplaceGroup(1098002297);
                VideoPlayer(uri, $composer, 0);
                $composer.end(false);
                RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block =
                            new MediaViewerActivityKt$$ExternalSyntheticLambda0(
                                    page, $changed, 1);
                }
                return;
            }
            $composer.startReplaceGroup(1098058035);
            $composer.end(false);
            final String absolutePath = file.getAbsolutePath();
            // The open-externally callback is rebuilt only when the context, uri or page instance
            // changes; otherwise the remembered one is reused.
            final boolean openerInputsChanged =
                    $composer.changedInstance(context)
                            | $composer.changedInstance(uri)
                            | $composer.changedInstance(page);
            Object rememberedValue3 = $composer.rememberedValue();
            if (openerInputsChanged || rememberedValue3 == obj) {
                rememberedValue3 =
                        new MediaViewerActivityKt$$ExternalSyntheticLambda2(context, uri, page);
                $composer.updateRememberedValue(rememberedValue3);
            }
            // ZoomableImage loads from the absolute file path rather than the URI; the remembered
            // callback is its fourth argument.
            ZoomableImageKt.ZoomableImage(
                    absolutePath,
                    null,
                    null,
                    (Function0) rememberedValue3,
                    null,
                    $composer,
                    0,
                    22);
        } else {
            $composer.skipToGroupEnd();
        }
        // Reached after the image branch or after a skip; id 2 marks this exit point.
        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block =
                    new MediaViewerActivityKt$$ExternalSyntheticLambda0(
                            page, $changed, 2);
        }
    }

    public static final void VideoPlayer(
            final Uri playbackUri, final Composer composer, final int $changed) {
        GapComposer $composer = (GapComposer) composer;
        $composer.startRestartGroup(-1372020616);
        // Same single-input pattern as PageContent: 4 if the URI instance changed, 2 if not, with
        // a skip when the low two bits equal 2.
        int $dirty = $changed | ($composer.changedInstance(playbackUri) ? 4 : 2);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            FillElement materialize = SizeKt.FillWholeMaxSize;
            // The black background sits on the surrounding Box, so the area around the video stays
            // black.
            final Modifier viewModifier =
                    ImageKt.background_bw27NRU(
                            materialize, Color.Black, ColorKt.RectangleShape);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
            final long j = $composer.compositeKeyHashCode;
            final int hashCode = (int) (j ^ (j >>> 32));
            final PersistentCompositionLocalHashMap currentCompositionLocalScope = $composer.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier($composer, viewModifier);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor_2;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(constructor);
            } else {
                $composer.useNode();
            }
            Updater.set_impl($composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl($composer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl($composer, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl($composer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl($composer, materializeModifier, ComposeUiNode$Companion.SetModifier);
            final boolean uriChanged = $composer.changedInstance(playbackUri);
            Object rememberedValue = $composer.rememberedValue();
            // The view factory handed to AndroidView is a ZoomableImageKt lambda with tag 3 that
            // captures the URI, and it is rebuilt only when the URI instance changes.
            if (uriChanged || rememberedValue == Composer$Companion.Empty) {
                rememberedValue =
                        new ZoomableImageKt$$ExternalSyntheticLambda0(playbackUri, 3);
                $composer.updateRememberedValue(rememberedValue);
            }
            // The hosted view itself gets FillWholeMaxSize without a background, so it fills the
            // black Box.
            AndroidView_androidKt.AndroidView((Function1) rememberedValue, materialize, null, $composer, 48, 4);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block is a ViewerComponentsKt lambda with tag 1 that carries the URI and
            // the original flags.
            endRestartGroup.block =
                    new ViewerComponentsKt$$ExternalSyntheticLambda1(
                            playbackUri, $changed, 1);
        }
    }
}
