/*
 * Value holder pairing a title with a list of items. Equality, hashing and text are all built from
 * both fields, so two states with equal titles and equal lists compare equal.
 */
package eu.pelnemex.conversations.debug.model;

import java.util.List;

public final class DebugCategoryState {
    public final String title;
    public final List items;

    /**
     * Stores the given list reference as it is, so later changes to that list change this state's
     * equality and hash.
     */
    public DebugCategoryState(String title, List items) {
        this.title = title;
        this.items = items;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DebugCategoryState)) {
            return false;
        }
        DebugCategoryState state = (DebugCategoryState) o;
        return title.equals(state.title) && items.equals(state.items);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because it combines the same two fields. For example, a title
        // hash of 2 and an items hash of 5 give 5 + 2 * 31 = 67.
        return items.hashCode() + title.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "DebugCategoryState(title=" + title + ", items=" + items + ")";
    }
}
