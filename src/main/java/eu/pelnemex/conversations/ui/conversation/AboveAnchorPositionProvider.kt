/*
 * Positions a popup so its bottom edge meets the anchor's top edge and its left edge lines up with
 * the anchor's left edge.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places a popup flush above its anchor, aligned to the anchor's left edge, whatever the layout
 * direction.
 */
internal object AboveAnchorPositionProvider : PopupPositionProvider {
    /**
     * Window size and layout direction are not used, and nothing is clamped to the window. With
     * anchor left 40, top 500 and popup height 120, the offset is (40, 380); for an anchor near
     * the top of the window, y can go below zero.
     */
    override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset =
        // x = anchor left, y = anchor top minus popup height
        IntOffset(anchorBounds.left, anchorBounds.top - popupContentSize.height)
}
