/*
 * Wraps thumbnail content so that a badge can be laid over it. The content is composed first, then
 * a play badge sized from the box's constraints for video, a GIF badge for GIFs, or nothing.
 * isVideo is checked first, so content flagged as both shows only the play badge.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.unit.Dp

class MediaThumbnailImageLambda3(
    val content: ComposableLambdaImpl,
    val isVideo: Boolean,
    val isGif: Boolean,
) : Function3<BoxWithConstraintsScopeImpl, Composer?, Int, Unit> {
    override fun invoke(
        boxWithConstraintsScope: BoxWithConstraintsScopeImpl,
        composer: Composer?,
        changed: Int,
    ) {
        val boxWithConstraintsScopeImpl = boxWithConstraintsScope
        val constraints = boxWithConstraintsScopeImpl.constraints
        val parentDensity = boxWithConstraintsScopeImpl.density
        val composer1Impl = composer as GapComposer
        // When the caller left the scope's change bits (mask 6) unset, they are filled in by
        // asking the composer whether the scope changed: 4 if it did, 2 if not. Masked with 14,
        // these bits are forwarded to the content and badge calls.
        var resolvedFlags =
            if ((changed and 6) == 0) {
                changed or
                    if (composer1Impl.changed(boxWithConstraintsScope)) {
                        4
                    } else {
                        2
                    }
            } else {
                changed
            }
        if (composer1Impl.shouldExecute(resolvedFlags and 1, (resolvedFlags and 19) != 18)) {
            // The content is composed before the badge, so the badge comes later in the box and
            // draws on top of it.
            content.invoke(boxWithConstraintsScope, composer1Impl, resolvedFlags and 14)
            when {
                isVideo ->
                    {
                        composer1Impl.startReplaceGroup(1305591645)
                        // An unbounded side becomes infinite, so the smaller-side pick ignores it
                        // unless both are unbounded. Example: 200dp by 120dp gives 36dp; a 50dp
                        // side gives 15dp, raised to 20dp; both sides unbounded give infinity,
                        // capped at 56dp.
                        val maxWidthDp =
                            if (constraints.hasBoundedWidth) {
                                parentDensity.toDp(constraints.maxWidth)
                            } else {
                                Dp(Float.POSITIVE_INFINITY)
                            }
                        val maxHeightDp =
                            if (constraints.hasBoundedHeight) {
                                parentDensity.toDp(constraints.maxHeight)
                            } else {
                                Dp(Float.POSITIVE_INFINITY)
                            }
                        // Badge is 30% of the smaller side, kept between 20dp and 56dp.
                        VideoPlayBadge(
                            boxWithConstraintsScope,
                            Dp(
                                (if (maxWidthDp.compareTo(maxHeightDp) > 0) maxHeightDp else maxWidthDp).value * 0.30f,
                            )
                                .coerceIn(Dp(20.0f), Dp(56.0f)),
                            composer1Impl,
                            resolvedFlags and 14,
                        )
                        composer1Impl.end(false)
                    }

                isGif ->
                    {
                        composer1Impl.startReplaceGroup(1704690883)
                        GifBadge(
                            boxWithConstraintsScope,
                            composer1Impl,
                            resolvedFlags and 14,
                        )
                        composer1Impl.end(false)
                    }

                else ->
                    {
                        // An empty group keeps the group structure uniform when neither badge
                        // applies, so switching into a badge branch replaces this group.
                        composer1Impl.startReplaceGroup(1305829353)
                        composer1Impl.end(false)
                    }
            }
        } else {
            composer1Impl.skipToGroupEnd()
        }
    }
}
