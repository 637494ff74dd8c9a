/*
 * Declares a final class that holds no fields or methods.
 */
package eu.pelnemex.conversations.ui.reactions;

public final class ReactionPopupHelper {
}
