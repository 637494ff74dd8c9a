/*
 * Immutable pair of an active flag and a timestamp, compared field by field, so two states with
 * the same flag and time are equal.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class LastSeenState {
    public final boolean active;
    public final long timestamp;

    public LastSeenState(boolean active, long timestamp) {
        this.active = active;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LastSeenState) {
            LastSeenState other = (LastSeenState) o;
            return active == other.active && timestamp == other.timestamp;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The boolean contributes 1231 or 1237 and the long is folded to an int by XOR of its two
        // halves, the same scheme Boolean.hashCode and Long.hashCode use.
        return (active ? 1231 : 1237) * 31 + (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public final String toString() {
        return "LastSeenState(active=" + active + ", timestamp=" + timestamp + ")";
    }
}
