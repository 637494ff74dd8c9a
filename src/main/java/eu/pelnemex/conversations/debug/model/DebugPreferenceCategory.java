/*
 * Fieldless value type: any two instances are equal by type alone, and toString returns one fixed
 * text that reports a title and preferences as null.
 */
package eu.pelnemex.conversations.debug.model;

public final class DebugPreferenceCategory {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DebugPreferenceCategory)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        return "DebugPreferenceCategory(title=null, preferences=null)";
    }
}
