/*
 * Value type pairing one marketing preference key with title and description string resource ids,
 * with equality, hashing and text built from all three fields.
 */
package eu.pelnemex.conversations.ui.profile.marketing.model;


import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey;

public final class MarketingPreferenceDefinition {
    public final int descriptionRes;
    public final MarketingPreferenceKey key;
    public final int titleRes;

    public MarketingPreferenceDefinition(MarketingPreferenceKey key, int titleRes, int descriptionRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarketingPreferenceDefinition)) {
            return false;
        }
        MarketingPreferenceDefinition marketingPreferenceDefinition = (MarketingPreferenceDefinition) obj;
        // Keys compare by reference and resource ids as plain ints, so two definitions are equal
        // only when all three match.
        return this.key == marketingPreferenceDefinition.key && this.titleRes == marketingPreferenceDefinition.titleRes && this.descriptionRes == marketingPreferenceDefinition.descriptionRes;
    }

    public final int hashCode() {
        // Combines key, title and description in that order with the multiply-by-31 step, and key
        // must be non-null because its hashCode is called.
        return (this.key.hashCode() * 31 + this.titleRes) * 31 + this.descriptionRes;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("MarketingPreferenceDefinition(key=");
        sb.append(this.key);
        sb.append(", titleRes=");
        sb.append(this.titleRes);
        sb.append(", descriptionRes=");
        return sb.append(this.descriptionRes).append(")").toString();
    }
}
