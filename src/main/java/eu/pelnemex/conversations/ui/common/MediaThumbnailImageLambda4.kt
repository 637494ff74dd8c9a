/*
 * Restart lambda that serves two composables. The constructor used fixes kind, and invoke reruns
 * either ThumbnailContainer or RightVideoButton with the captured values and bit 0 of changed set
 * to force execution. The primary constructor is private, so target and payload always hold the
 * types that the matching branch casts them to.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks
import eu.pelnemex.conversations.ui.call.components.RightVideoButton

// Shared restart lambda: kind 0 recomposes ThumbnailContainer, any other kind RightVideoButton.
class MediaThumbnailImageLambda4 private constructor(
    val kind: Int,
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val target: Any?,
    val payload: Any?,
    val changed: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Kind 1: firstFlag and secondFlag carry isEnabled and isActive, target holds the button set
     * and payload holds the callbacks.
     */
    constructor(
        buttons: Set<*>,
        isEnabled: Boolean,
        isActive: Boolean,
        callbacks: CallScreenCallbacks,
        changed: Int,
    ) : this(1, isEnabled, isActive, buttons, callbacks, changed)

    /**
     * Kind 0: the flags carry isVideo and isGif, target holds the modifier and payload holds the
     * content lambda.
     */
    constructor(
        isVideo: Boolean,
        isGif: Boolean,
        modifier: Modifier,
        content: ComposableLambdaImpl,
        changed: Int,
    ) : this(0, isVideo, isGif, modifier, content, changed)

    override fun invoke(
        composer: Composer?,
        invalidationCount: Int,
    ) {
        when (kind) {
            0 ->
                ThumbnailContainer(
                    firstFlag,
                    secondFlag,
                    target as Modifier,
                    payload as ComposableLambdaImpl,
                    composer,
                    updateChangedFlags(changed or 1),
                )

            else ->
                RightVideoButton(
                    target as Set<*>,
                    firstFlag,
                    secondFlag,
                    payload as CallScreenCallbacks,
                    composer,
                    updateChangedFlags(changed or 1),
                )
        }
    }
}
