/*
 * Restart lambda that reruns VideoPlayBadge in the captured box scope at the captured size, with
 * bit 0 of changed set so the rerun is forced.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

class MediaThumbnailImageLambda5(
    val scope: BoxScope,
    val size: Dp,
    val changed: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        invalidationCount: Int,
    ) {
        VideoPlayBadge(scope, size, composer, updateChangedFlags(changed or 1))
    }
}
