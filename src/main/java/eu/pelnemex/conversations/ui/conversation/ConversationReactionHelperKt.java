/*
 * Declares an empty holder class with no members in this package.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class ConversationReactionHelperKt {
}
