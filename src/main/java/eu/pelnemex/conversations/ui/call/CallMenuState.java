/*
 * Holds two flags for which call menu entries to show, as an immutable value compared field by
 * field.
 */
package eu.pelnemex.conversations.ui.call;

public final class CallMenuState {

    public final boolean showHelp;

    public final boolean showSwitchToConversation;

    public CallMenuState(
            boolean showHelp,
            boolean showSwitchToConversation) {
        this.showHelp = showHelp;
        this.showSwitchToConversation = showSwitchToConversation;
    }

    /**
     * Two states are equal when both flags match, which agrees with hashCode below.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallMenuState)) {
            return false;
        }
        CallMenuState state = (CallMenuState) other;
        return this.showHelp == state.showHelp && this.showSwitchToConversation == state.showSwitchToConversation;
    }

    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode for true and false. With both flags true the result
        // is 1231 * 31 + 1231 = 39392.
        return (this.showHelp ? 1231 : 1237) * 31 +
                (this.showSwitchToConversation ? 1231 : 1237);
    }

    public final String toString() {
        return "CallMenuState(showHelp=" + this.showHelp + ", showSwitchToConversation=" + this.showSwitchToConversation + ")";
    }
}
