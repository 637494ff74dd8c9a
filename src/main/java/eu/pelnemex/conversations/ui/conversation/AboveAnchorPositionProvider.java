package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.ui.unit.IntRect;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.window.PopupPositionProvider;

/**
 * Places a popup flush above its anchor, aligned to the anchor's left edge, whatever the layout
 * direction.
 */
final class AboveAnchorPositionProvider implements PopupPositionProvider {
    public static final AboveAnchorPositionProvider INSTANCE = new AboveAnchorPositionProvider();

    public AboveAnchorPositionProvider() {
    }

    @Override
    public final long calculatePosition_llwVHH4(IntRect anchorBounds, long windowSize, LayoutDirection layoutDirection, long popupContentSize) {
        anchorBounds.getClass();
        layoutDirection.getClass();
        int left = anchorBounds.left;
        // Packed offset: x = anchor left (high bits), y = anchor top minus popup height (low bits)
        return anchorBounds.top - (int) (popupContentSize & 0xffffffffL) & 0xffffffffL | (long) left << 32;
    }
}
