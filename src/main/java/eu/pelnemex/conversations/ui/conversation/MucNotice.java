/*
 * Pairs a string resource id with the action a banner offers for it; MucNoticeBanner turns the
 * action into a button label.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class MucNotice {
    public final int messageResId;
    public final MucNoticeAction action;

    public MucNotice(int messageResId, MucNoticeAction action) {
        this.messageResId = messageResId;
        this.action = action;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof MucNotice) {
            MucNotice other = (MucNotice) o;
            return messageResId == other.messageResId && action == other.action;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // action must be non-null because hashCode calls it; equals compares it by identity, which
        // works because each enum constant is a single object.
        return action.hashCode() + messageResId * 31;
    }

    @Override
    public final String toString() {
        return "MucNotice(messageResId=" + messageResId + ", action=" + action + ")";
    }
}
