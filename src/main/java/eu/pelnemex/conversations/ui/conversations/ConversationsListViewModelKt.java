/*
 * Declares an empty final class with no fields or methods.
 */
package eu.pelnemex.conversations.ui.conversations;

public final class ConversationsListViewModelKt {
}
