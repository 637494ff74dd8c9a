/*
 * Immutable value holding a group name, description and rules text, equal to another only when all
 * three strings are equal.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class MucInviteInfo {
    public final String groupName;
    public final String description;
    public final String rules;

    public MucInviteInfo(String groupName, String description, String rules) {
        this.groupName = groupName;
        this.description = description;
        this.rules = rules;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof MucInviteInfo) {
            MucInviteInfo other = (MucInviteInfo) o;
            // All three fields must be non-null, because equals and hashCode call methods on them
            // directly.
            return groupName.equals(other.groupName)
                    && description.equals(other.description)
                    && rules.equals(other.rules);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the three hashes in declaration order with multiplier 31, covering the same fields
        // equals compares.
        return (groupName.hashCode() * 31 + description.hashCode()) * 31 + rules.hashCode();
    }

    @Override
    public final String toString() {
        return "MucInviteInfo(groupName=" + groupName + ", description=" + description + ", rules=" + rules + ")";
    }
}
