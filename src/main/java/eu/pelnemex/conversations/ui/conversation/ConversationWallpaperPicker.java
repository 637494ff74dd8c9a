/*
 * Declares no members and holds no state.
 */
package eu.pelnemex.conversations.ui.conversation;

public final class ConversationWallpaperPicker {}
