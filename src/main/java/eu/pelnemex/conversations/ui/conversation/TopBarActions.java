/*
 * Immutable trio of flags for the conversation top bar: whether the voice and video call buttons
 * show, and whether search sits in the overflow menu. Two instances are equal when all three flags
 * match.
 */
package eu.pelnemex.conversations.ui.conversation;

final class TopBarActions {
    public final boolean showVoiceCall;
    public final boolean showVideoCall;
    public final boolean searchInOverflow;

    public TopBarActions(
            boolean showVoiceCall,
            boolean showVideoCall,
            boolean searchInOverflow) {
        this.showVoiceCall = showVoiceCall;
        this.showVideoCall = showVideoCall;
        this.searchInOverflow = searchInOverflow;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopBarActions)) {
            return false;
        }
        TopBarActions other = (TopBarActions) o;
        return showVoiceCall == other.showVoiceCall
                && showVideoCall == other.showVideoCall
                && searchInOverflow == other.searchInOverflow;
    }

    @Override
    public final int hashCode() {
        // Each flag gives 1231 or 1237, folded with 31; all false gives (1237*31+1237)*31+1237 =
        // 1228341.
        return ((showVoiceCall ? 1231 : 1237) * 31 + (showVideoCall ? 1231 : 1237)) * 31
                + (searchInOverflow ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "TopBarActions(showVoiceCall=" + showVoiceCall + ", showVideoCall=" + showVideoCall
                + ", searchInOverflow=" + searchInOverflow + ")";
    }
}
