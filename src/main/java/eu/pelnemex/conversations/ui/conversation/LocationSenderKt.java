/*
 * Declares an empty final class with no members or behavior.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class LocationSenderKt {
}
