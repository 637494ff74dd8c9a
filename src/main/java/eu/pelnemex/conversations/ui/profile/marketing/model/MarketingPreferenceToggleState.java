/*
 * Value type for one marketing preference switch, holding the same key and string resource ids as
 * a catalog definition plus whether the switch is on. Equality, hashing and text cover all four
 * fields.
 */
package eu.pelnemex.conversations.ui.profile.marketing.model;

import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey;

public final class MarketingPreferenceToggleState {
    public final int descriptionRes;
    public final boolean isChecked;
    public final MarketingPreferenceKey key;
    public final int titleRes;

    public MarketingPreferenceToggleState(MarketingPreferenceKey key, int titleRes, int descriptionRes, boolean isChecked) {
        this.key = key;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.isChecked = isChecked;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarketingPreferenceToggleState)) {
            return false;
        }
        MarketingPreferenceToggleState marketingPreferenceToggleState = (MarketingPreferenceToggleState) obj;
        // Two states with the same key and resources but a different isChecked are unequal, so a
        // flipped switch counts as a new value.
        return this.key == marketingPreferenceToggleState.key && this.titleRes == marketingPreferenceToggleState.titleRes && this.descriptionRes == marketingPreferenceToggleState.descriptionRes && this.isChecked == marketingPreferenceToggleState.isChecked;
    }

    public final int hashCode() {
        // The boolean adds 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        return ((this.key.hashCode() * 31 + this.titleRes) * 31 + this.descriptionRes) * 31 + (this.isChecked ? 1231 : 1237);
    }

    public final String toString() {
        return "MarketingPreferenceToggleState(key=" + this.key + ", titleRes=" + this.titleRes + ", descriptionRes=" + this.descriptionRes + ", isChecked=" + this.isChecked + ")";
    }
}
