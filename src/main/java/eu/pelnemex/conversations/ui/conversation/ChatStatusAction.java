/*
 * Enumerates three action kinds carried by ChatStatusNotice, one of them None.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum ChatStatusAction {
    EnableAccount,
    Unblock,
    None
}
