package eu.pelnemex.conversations.ui.profile;

import androidx.compose.animation.core.Animation;
import androidx.compose.ui.graphics.Color;

/**
 * The colors are packed Compose Color values held as longs, so equality and hashing must go
 * through the Color helpers rather than plain long comparison.
 */
final class ExpandableInfoCardColors {
    public final long containerColor;
    public final long titleColor;
    public final long bodyColor;
    public final long iconTint;

    public ExpandableInfoCardColors(
            final long containerColor,
            final long titleColor,
            final long bodyColor,
            final long iconTint) {
        this.containerColor = containerColor;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.iconTint = iconTint;
    }

    @Override
    public final String toString() {
        return "ExpandableInfoCardColors(containerColor="
                + Color.toString_impl(this.containerColor)
                + ", titleColor="
                + Color.toString_impl(this.titleColor)
                + ", bodyColor="
                + Color.toString_impl(this.bodyColor)
                + ", iconTint="
                + Color.toString_impl(this.iconTint)
                + ")";
    }

    @Override
    public final int hashCode() {
        // Hash combines the four colors in field order with multiplier 31; reordering fields
        // changes the hash but stays consistent with equals.
        final int containerHash = Color.hashCode_impl(this.containerColor) * 31;
        final int titleHash = Animation.m(this.titleColor, containerHash, 31);
        final int bodyHash = Animation.m(this.bodyColor, titleHash, 31);
        return Color.hashCode_impl(this.iconTint) + bodyHash;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpandableInfoCardColors)) {
            return false;
        }
        final ExpandableInfoCardColors expandableInfoCardColors =
                (ExpandableInfoCardColors) obj;
        // Equal only when all four colors match; this must stay in step with hashCode for the
        // class to work as a map key.
        return Color.equals_impl0(this.containerColor, expandableInfoCardColors.containerColor)
                && Color.equals_impl0(this.titleColor, expandableInfoCardColors.titleColor)
                && Color.equals_impl0(this.bodyColor, expandableInfoCardColors.bodyColor)
                && Color.equals_impl0(this.iconTint, expandableInfoCardColors.iconTint);
    }
}
