/*
 * Composes a Uri-based thumbnail inside a Box, choosing between a first-frame video loader passed
 * to VideoFrameThumbnail and a direct CoilThumbnail call. Unlike the path-based body, it carries
 * no revision or click handler: both calls get revision 0, the video call gets a null click
 * handler and the image call gets a null cache key.
 */
package eu.pelnemex.conversations.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer

// MediaThumbnailImage's inner Box { ... } body for a Uri.
class MediaThumbnailImageLambda10(
    val isVideo: Boolean,
    val uri: Uri,
    val context: Context,
) : Function3<BoxScope, Composer?, Int, Unit> {
    override fun invoke(
        boxScope: BoxScope,
        composer: Composer?,
        changed: Int,
    ) {
        val composer1Impl = composer as GapComposer
        if (composer1Impl.shouldExecute(changed and 1, (changed and 17) != 16)) {
            val fileUri = uri
            if (isVideo) {
                composer1Impl.startReplaceGroup(1497952593)
                // changedInstance compares by identity, so a new Context or Uri object rebuilds
                // the loader even if it points at the same content.
                val contextTokenFresh = composer1Impl.changedInstance(context) or composer1Impl.changedInstance(fileUri)
                var rememberedValue = composer1Impl.rememberedValue()
                if (contextTokenFresh || rememberedValue === Composer.Empty) {
                    // Grabs the first video frame; any failure yields no bitmap.
                    rememberedValue = suspend {
                        // use closes the retriever even when setDataSource throws, and runCatching
                        // then turns the failure into a null bitmap.
                        runCatching {
                            MediaMetadataRetriever().use { retriever ->
                                retriever.setDataSource(context, fileUri)
                                retriever.getFrameAtTime(0L)
                            }
                        }.getOrNull()
                    }
                    composer1Impl.updateRememberedValue(rememberedValue)
                }
                VideoFrameThumbnail(fileUri, 0L, rememberedValue as suspend () -> Bitmap?, null, composer1Impl, 48, 16)
                composer1Impl.end(false)
            } else {
                composer1Impl.startReplaceGroup(1498205646)
                CoilThumbnail(fileUri, null, 0L, composer1Impl, 432)
                composer1Impl.end(false)
            }
        } else {
            composer1Impl.skipToGroupEnd()
        }
    }
}
