package eu.pelnemex.conversations.ui.theme;

import androidx.compose.ui.graphics.Color;

/**
 * Immutable set of chrome colours; each long is a packed Compose Color, so comparison, hashing and
 * printing go through the Color helpers rather than raw long operations.
 */
public final class MoyaChromeColors {
    public final long accentSurface;
    public final long accentTint;
    public final long actionSurface;
    public final long actionText;
    public final long bottomNavSurface;
    public final long heroCardSurface;
    public final long heroCardText;
    public final long listDivider;
    public final long pillSurface;
    public final long profileCardSurface;
    public final long selectionControlCheckmark;
    public final long selectionControlSelected;
    public final long selectionControlUnselected;
    public final long signUpHeader1;
    public final long topBarSurface;
    public final long warningSurface;

    /**
     * Parameter order differs from field declaration order; callers passing positional arguments
     * must follow this constructor's order, not the field list.
     */
    public MoyaChromeColors(long actionSurface, long actionText, long heroCardSurface, long heroCardText, long warningSurface, long accentTint, long accentSurface, long selectionControlSelected, long selectionControlUnselected, long selectionControlCheckmark, long signUpHeader1, long pillSurface, long topBarSurface, long bottomNavSurface, long profileCardSurface, long listDivider) {
        this.actionSurface = actionSurface;
        this.actionText = actionText;
        this.heroCardSurface = heroCardSurface;
        this.heroCardText = heroCardText;
        this.warningSurface = warningSurface;
        this.accentTint = accentTint;
        this.accentSurface = accentSurface;
        this.selectionControlSelected = selectionControlSelected;
        this.selectionControlUnselected = selectionControlUnselected;
        this.selectionControlCheckmark = selectionControlCheckmark;
        this.signUpHeader1 = signUpHeader1;
        this.pillSurface = pillSurface;
        this.topBarSurface = topBarSurface;
        this.bottomNavSurface = bottomNavSurface;
        this.profileCardSurface = profileCardSurface;
        this.listDivider = listDivider;
    }

    /**
     * Two instances are equal only when all sixteen colours match; each is compared with
     * Color.equals_impl0 so the packed value, including colour space, decides.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MoyaChromeColors)) {
            return false;
        }
        MoyaChromeColors moyaChromeColors = (MoyaChromeColors) other;
        // Any new field must be added here, in hashCode and in toString, or equal-looking
        // instances will compare or hash inconsistently.
        if (!Color.equals_impl0(this.actionSurface, moyaChromeColors.actionSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.actionText, moyaChromeColors.actionText)) {
            return false;
        }
        if (!Color.equals_impl0(this.heroCardSurface, moyaChromeColors.heroCardSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.heroCardText, moyaChromeColors.heroCardText)) {
            return false;
        }
        if (!Color.equals_impl0(this.warningSurface, moyaChromeColors.warningSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.accentTint, moyaChromeColors.accentTint)) {
            return false;
        }
        if (!Color.equals_impl0(this.accentSurface, moyaChromeColors.accentSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.selectionControlSelected, moyaChromeColors.selectionControlSelected)) {
            return false;
        }
        if (!Color.equals_impl0(this.selectionControlUnselected, moyaChromeColors.selectionControlUnselected)) {
            return false;
        }
        if (!Color.equals_impl0(this.selectionControlCheckmark, moyaChromeColors.selectionControlCheckmark)) {
            return false;
        }
        if (!Color.equals_impl0(this.signUpHeader1, moyaChromeColors.signUpHeader1)) {
            return false;
        }
        if (!Color.equals_impl0(this.pillSurface, moyaChromeColors.pillSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.topBarSurface, moyaChromeColors.topBarSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.bottomNavSurface, moyaChromeColors.bottomNavSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.profileCardSurface, moyaChromeColors.profileCardSurface)) {
            return false;
        }
        if (!Color.equals_impl0(this.listDivider, moyaChromeColors.listDivider)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the sixteen colour hashes in constructor order with multiplier 31; int overflow simply
     * wraps, which is harmless for a hash.
     */
    public int hashCode() {
        return (((((((((((((((((((((((((((((Color.hashCode_impl(this.actionSurface) * 31) + Color.hashCode_impl(this.actionText)) * 31) + Color.hashCode_impl(this.heroCardSurface)) * 31) + Color.hashCode_impl(this.heroCardText)) * 31) + Color.hashCode_impl(this.warningSurface)) * 31) + Color.hashCode_impl(this.accentTint)) * 31) + Color.hashCode_impl(this.accentSurface)) * 31) + Color.hashCode_impl(this.selectionControlSelected)) * 31) + Color.hashCode_impl(this.selectionControlUnselected)) * 31) + Color.hashCode_impl(this.selectionControlCheckmark)) * 31) + Color.hashCode_impl(this.signUpHeader1)) * 31) + Color.hashCode_impl(this.pillSurface)) * 31) + Color.hashCode_impl(this.topBarSurface)) * 31) + Color.hashCode_impl(this.bottomNavSurface)) * 31) + Color.hashCode_impl(this.profileCardSurface)) * 31) + Color.hashCode_impl(this.listDivider);
    }

    /**
     * Prints every colour by name in constructor order, using Color's own formatting instead of
     * the raw packed long.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MoyaChromeColors(actionSurface=");
        sb.append(Color.toString_impl(this.actionSurface));
        sb.append(", actionText=");
        sb.append(Color.toString_impl(this.actionText));
        sb.append(", heroCardSurface=");
        sb.append(Color.toString_impl(this.heroCardSurface));
        sb.append(", heroCardText=");
        sb.append(Color.toString_impl(this.heroCardText));
        sb.append(", warningSurface=");
        sb.append(Color.toString_impl(this.warningSurface));
        sb.append(", accentTint=");
        sb.append(Color.toString_impl(this.accentTint));
        sb.append(", accentSurface=");
        sb.append(Color.toString_impl(this.accentSurface));
        sb.append(", selectionControlSelected=");
        sb.append(Color.toString_impl(this.selectionControlSelected));
        sb.append(", selectionControlUnselected=");
        sb.append(Color.toString_impl(this.selectionControlUnselected));
        sb.append(", selectionControlCheckmark=");
        sb.append(Color.toString_impl(this.selectionControlCheckmark));
        sb.append(", signUpHeader1=");
        sb.append(Color.toString_impl(this.signUpHeader1));
        sb.append(", pillSurface=");
        sb.append(Color.toString_impl(this.pillSurface));
        sb.append(", topBarSurface=");
        sb.append(Color.toString_impl(this.topBarSurface));
        sb.append(", bottomNavSurface=");
        sb.append(Color.toString_impl(this.bottomNavSurface));
        sb.append(", profileCardSurface=");
        sb.append(Color.toString_impl(this.profileCardSurface));
        sb.append(", listDivider=");
        sb.append(Color.toString_impl(this.listDivider));
        sb.append(")");
        return sb.toString();
    }
}
