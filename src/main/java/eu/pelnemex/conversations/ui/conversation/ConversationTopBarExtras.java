/*
 * Has no state: any two instances are equal, the hash is always 0 and the text form is a fixed
 * string.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class ConversationTopBarExtras {
    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ConversationTopBarExtras);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ConversationTopBarExtras(onOngoingCall=null, onToggleEncryption=null, onShareGroupInvite=null)";
    }
}
