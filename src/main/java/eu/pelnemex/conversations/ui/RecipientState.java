/*
 * Holds message recipients as three parallel observable lists, where index i of each list
 * describes one recipient. add appends to all three lists together. The remove methods take the
 * same index out of every list that is long enough. Equality compares list identity while the hash
 * is built from list contents.
 */
package eu.pelnemex.conversations.ui;

import androidx.compose.runtime.snapshots.SnapshotStateList;

public final class RecipientState {
    public final SnapshotStateList<String> emails;
    public final SnapshotStateList<String> names;
    public final SnapshotStateList<String> photoUris;

    public RecipientState(SnapshotStateList<String> emails, SnapshotStateList<String> names, SnapshotStateList<String> photoUris) {
        this.emails = emails;
        this.names = names;
        this.photoUris = photoUris;
    }

    public final void add(String email, String name, String photoUri) {
        // A null email or name throws here before any list changes, so the lists stay aligned;
        // photoUri may be null.
        email.getClass();
        name.getClass();
        this.emails.add(email);
        this.names.add(name);
        this.photoUris.add(photoUri);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecipientState)) {
            return false;
        }
        RecipientState recipientState = (RecipientState) obj;
        // Lists are compared by identity, so two states whose lists hold the same items are still
        // unequal unless they share the same list objects.
        if (this.emails != recipientState.emails) {
            return false;
        }
        if (this.names != recipientState.names) {
            return false;
        }
        if (this.photoUris != recipientState.photoUris) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the three list hashes with factor 31: (emails * 31 + names) * 31 + photoUris.
        return this.photoUris.hashCode() + ((this.names.hashCode() + (this.emails.hashCode() * 31)) * 31);
    }

    public final void removeAt(int index) {
        SnapshotStateList emailsList = emails;
        // Each list is bounds-checked on its own, so an index past the end of a shorter list skips
        // that list instead of throwing; a negative index still throws.
        if (index < emailsList.size()) {
            emailsList.remove(index);
        }
        SnapshotStateList namesList = names;
        if (index < namesList.size()) {
            namesList.remove(index);
        }
        SnapshotStateList photoUrisList = photoUris;
        if (index < photoUrisList.size()) {
            photoUrisList.remove(index);
        }
    }

    /** Removes the recipient with this address, if there is one. */
    public final void removeByAddress(String email) {
        // indexOf finds the first match only, so with a duplicate address just the first recipient
        // is removed.
        int index = emails.indexOf(email);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public final String toString() {
        return "RecipientState(emails=" + this.emails + ", names=" + this.names + ", photoUris=" + this.photoUris + ")";
    }
}
