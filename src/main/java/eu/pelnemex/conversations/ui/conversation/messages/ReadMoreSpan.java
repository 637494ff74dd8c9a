/*
 * Declares an empty final class with no fields or methods.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

public final class ReadMoreSpan {
}
