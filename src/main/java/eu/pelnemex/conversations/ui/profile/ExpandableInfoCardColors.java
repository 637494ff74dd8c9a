/*
 * Immutable value that holds four colors for an expandable info card as packed long values.
 * Equality, hashing and the text form are all based on those four fields.
 */
package eu.pelnemex.conversations.ui.profile;

import androidx.compose.ui.graphics.Color;

public final class ExpandableInfoCardColors {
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
        // Prints each color as unsigned hex with no prefix, so a value of 255 shows as ff.
        return "ExpandableInfoCardColors(containerColor="
                + Long.toHexString(this.containerColor)
                + ", titleColor="
                + Long.toHexString(this.titleColor)
                + ", bodyColor="
                + Long.toHexString(this.bodyColor)
                + ", iconTint="
                + Long.toHexString(this.iconTint)
                + ")";
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with multiplier 31. If each field hashes to 1, the steps give
        // 31, 992, 30783 and finally 30784.
        final int containerHash = Long.hashCode(this.containerColor) * 31;
        final int titleHash = (containerHash + Long.hashCode(this.titleColor)) * 31;
        final int bodyHash = (titleHash + Long.hashCode(this.bodyColor)) * 31;
        return Long.hashCode(this.iconTint) + bodyHash;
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
        // Compares the raw longs field by field, the same fields hashCode uses, so equal instances
        // hash alike.
        return this.containerColor == expandableInfoCardColors.containerColor
                && this.titleColor == expandableInfoCardColors.titleColor
                && this.bodyColor == expandableInfoCardColors.bodyColor
                && this.iconTint == expandableInfoCardColors.iconTint;
    }
}
