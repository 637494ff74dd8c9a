/*
 * Immutable value that pairs a message resource id with a ChatStatusAction. Equality, hash and
 * string form all come from those two fields alone.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class ChatStatusNotice {
    public final int messageResId;
    public final ChatStatusAction action;

    public ChatStatusNotice(int messageResId, ChatStatusAction action) {
        this.messageResId = messageResId;
        this.action = action;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChatStatusNotice)) {
            return false;
        }
        ChatStatusNotice notice = (ChatStatusNotice) other;
        return this.messageResId == notice.messageResId && this.action == notice.action;
    }

    @Override
    public final int hashCode() {
        // Example: id 5 contributes 5 * 31 = 155, and the action's hash is added to that, so equal
        // notices always hash alike.
        return (Integer.hashCode(this.messageResId) * 31) + this.action.hashCode();
    }

    @Override
    public final String toString() {
        return "ChatStatusNotice(messageResId=" + this.messageResId + ", action=" + this.action + ")";
    }
}
