/*
 * Declares an empty final class without any fields or methods.
 */
package eu.pelnemex.conversations.ui.reactions;

public final class EmojiKeyboardSetup {
}
