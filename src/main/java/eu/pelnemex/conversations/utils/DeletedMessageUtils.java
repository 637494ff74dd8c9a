/*
 * Turns a message into a deleted placeholder by changing its type and clearing its body and
 * reactions.
 */
package eu.pelnemex.conversations.utils;

import eu.pelnemex.conversations.entities.Message;

/** Marks messages deleted (Message.TYPE_PRIVATE_FILE, type 5): the chat shows only that they were. */
public final class DeletedMessageUtils {

	private DeletedMessageUtils() {
	}

	/** Marks message deleted and drops its text; false when it already was. */
	public static boolean markAsDeleted(final Message message) {
		// A repeated call changes nothing, so the result tells whether anything was altered.
		if (message.getType() == Message.TYPE_PRIVATE_FILE) {
			return false;
		}
		message.setType(Message.TYPE_PRIVATE_FILE);
		message.setBody("");
		message.getEmojiReactions().clear();
		return true;
	}
}
