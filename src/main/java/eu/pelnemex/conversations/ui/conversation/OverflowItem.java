/*
 * Immutable overflow-menu entry pairing a selection action with the string resource and icon shown
 * for it.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.ui.graphics.vector.ImageVector;

final class OverflowItem {
    public final MessageSelectionAction action;
    public final int labelRes;
    public final ImageVector icon;

    public OverflowItem(MessageSelectionAction action, int labelRes, ImageVector icon) {
        this.action = action;
        this.labelRes = labelRes;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof OverflowItem) {
            OverflowItem other = (OverflowItem) o;
            // icon must be non-null, because equals and hashCode call methods on it.
            return action == other.action && labelRes == other.labelRes && icon.equals(other.icon);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equals the usual order-based fold, ((action*31)+labelRes)*31+icon, written with the icon
        // term first.
        return icon.hashCode() + (action.hashCode() * 31 + labelRes) * 31;
    }

    @Override
    public final String toString() {
        return "OverflowItem(action=" + action + ", labelRes=" + labelRes + ", icon=" + icon + ")";
    }
}
