/*
 * Value holder for the accountJids list, whose equality, hash code and string form all delegate to
 * that list.
 */
package eu.pelnemex.conversations.ui.conversations;

import java.util.List;

public final class CreateConferenceDialogState {
    public final List accountJids;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two instances are equal when their lists are equal element by element, not only when
        // they are the same list object.
        return (other instanceof CreateConferenceDialogState) && this.accountJids.equals(((CreateConferenceDialogState) other).accountJids);
    }

    @Override
    public final int hashCode() {
        // Relies on accountJids being non-null; a null list throws NullPointerException here and
        // in equals.
        return this.accountJids.hashCode();
    }

    @Override
    public final String toString() {
        return "CreateConferenceDialogState(accountJids=" + this.accountJids + ")";
    }

    public CreateConferenceDialogState(List accountJids) {
        this.accountJids = accountJids;
    }
}
