/*
 * Three possible outcomes of a long press on a message.
 */
package eu.pelnemex.conversations.ui.conversation;

public enum MessageLongPressResult {
    Ignored,
    ShowReactionPopup,
    SelectionUpdated,
}
