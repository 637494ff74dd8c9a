/*
 * Immutable triple of an enabled flag and two int bounds, with value equality over all three
 * fields.
 */
package eu.pelnemex.conversations.ui.profile;

public final class ProfileQuietHoursState {
    public final boolean enabled;
    public final int startMinutes;
    public final int endMinutes;

    public ProfileQuietHoursState(boolean enabled, int startMinutes, int endMinutes) {
        this.enabled = enabled;
        this.startMinutes = startMinutes;
        this.endMinutes = endMinutes;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfileQuietHoursState)) {
            return false;
        }
        if (this.enabled != ((ProfileQuietHoursState) other).enabled) {
            return false;
        }
        return this.startMinutes == ((ProfileQuietHoursState) other).startMinutes && this.endMinutes == ((ProfileQuietHoursState) other).endMinutes;
    }

    /**
     * Combines the three field hashes with multiplier 31. For example, enabled false with both
     * bounds 0 gives 1237 × 961 = 1,188,757.
     */
    public int hashCode() {
        return (((Boolean.hashCode(this.enabled) * 31) + Integer.hashCode(this.startMinutes)) * 31) + Integer.hashCode(this.endMinutes);
    }

    public String toString() {
        return "ProfileQuietHoursState(enabled=" + this.enabled + ", startMinutes=" + this.startMinutes + ", endMinutes=" + this.endMinutes + ")";
    }
}
