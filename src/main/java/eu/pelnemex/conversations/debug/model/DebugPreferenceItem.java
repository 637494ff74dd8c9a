/*
 * Fieldless value type whose equality depends only on the type, so every instance equals every
 * other one. toString returns the same constant text, with null and false entries.
 */
package eu.pelnemex.conversations.debug.model;

public final class DebugPreferenceItem {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DebugPreferenceItem)) {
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
        return "DebugPreferenceItem(key=null, title=null, summary=null, isFlag=false, showCurrentValue=false)";
    }
}
