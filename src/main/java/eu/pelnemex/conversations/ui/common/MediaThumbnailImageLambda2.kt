/*
 * Restart lambda that the composer keeps to rerun MediaThumbnailImage with the captured arguments
 * when that scope is invalidated.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

class MediaThumbnailImageLambda2(
    val absolutePath: String,
    val isVideo: Boolean,
    val modifier: Modifier,
    val contentScale: ContentScale,
    val revision: Long,
    val isGif: Boolean,
    val onClick: (() -> Unit)?,
    val changed: Int,
    val changedDefault: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        invalidationCount: Int,
    ) {
        // Setting bit 0 of changed makes the rerun execute rather than skip; changedDefault passes
        // through unchanged, so defaulted parameters resolve the same way.
        MediaThumbnailImage(
            absolutePath,
            isVideo,
            modifier,
            contentScale,
            revision,
            isGif,
            onClick,
            composer,
            updateChangedFlags(changed or 1),
            changedDefault,
        )
    }
}
