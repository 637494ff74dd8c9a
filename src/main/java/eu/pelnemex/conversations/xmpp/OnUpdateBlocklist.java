/*
 * Callback that receives one of two Status values, BLOCKED or UNBLOCKED, when the blocklist is
 * updated.
 */
package eu.pelnemex.conversations.xmpp;

public interface OnUpdateBlocklist {
    enum Status {
        BLOCKED, UNBLOCKED
    }
    void OnUpdateBlocklist(final Status status);
}
