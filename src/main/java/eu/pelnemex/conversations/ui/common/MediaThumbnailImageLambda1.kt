/*
 * Composes the thumbnail inside a Box. Video paths get a first-frame loader that is handed to
 * VideoFrameThumbnail, and other paths get a cache key that is handed to CoilThumbnail. Each
 * branch keeps its value in the composer's slot table and rebuilds it only when its inputs change,
 * so recompositions reuse the same loader or key.
 */
package eu.pelnemex.conversations.ui.common

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import java.io.File

// MediaThumbnailImage's inner Box { ... } body.
class MediaThumbnailImageLambda1(
    val isVideo: Boolean,
    val absolutePath: String,
    val revision: Long,
    val onClick: (() -> Unit)?,
) : Function3<BoxScope, Composer?, Int, Unit> {
    override fun invoke(
        boxScope: BoxScope,
        composer: Composer?,
        changed: Int,
    ) {
        val composer1Impl = composer as GapComposer
        // Bit 0 forces execution; otherwise the composer may skip the whole body when the flags
        // show that nothing changed.
        if (composer1Impl.shouldExecute(changed and 1, (changed and 17) != 16)) {
            val path = absolutePath
            val rev = revision
            if (isVideo) {
                composer1Impl.startReplaceGroup(-2136158362)
                // The loader is rebuilt only when the path changes; revision does not key it.
                val frameTokenExisting = composer1Impl.changed(path)
                var rememberedValue2 = composer1Impl.rememberedValue()
                if (frameTokenExisting or (rememberedValue2 === Composer.Empty)) {
                    // Grabs the first video frame; any failure yields no bitmap.
                    rememberedValue2 = suspend {
                        runCatching {
                            MediaMetadataRetriever().use { retriever ->
                                retriever.setDataSource(path)
                                retriever.getFrameAtTime(0L)
                            }
                        }.getOrNull()
                    }
                    composer1Impl.updateRememberedValue(rememberedValue2)
                }
                VideoFrameThumbnail(path, rev, rememberedValue2 as suspend () -> Bitmap?, onClick, composer1Impl, 0, 0)
                composer1Impl.end(false)
            } else {
                composer1Impl.startReplaceGroup(-2135827871)
                // The key is rebuilt when either path or revision changes, so a file rewritten in
                // place gets a new key once revision moves. For example, path a.jpg last modified
                // at 1234 gives "a.jpg:1234"; File.lastModified returns 0 for a missing file,
                // giving "a.jpg:0".
                val imageTokenExisting = composer1Impl.changed(path) or composer1Impl.changed(rev)
                var rememberedValue3 = composer1Impl.rememberedValue()
                if (imageTokenExisting or (rememberedValue3 === Composer.Empty)) {
                    rememberedValue3 = path + ":" + File(path).lastModified()
                    composer1Impl.updateRememberedValue(rememberedValue3)
                }
                CoilThumbnail(path, rememberedValue3 as String, rev, composer1Impl, 0)
                composer1Impl.end(false)
            }
        } else {
            composer1Impl.skipToGroupEnd()
        }
    }
}
