/*
 * Builds a message with no body, received status and no encryption, tied to its conversation.
 */
package eu.pelnemex.conversations.entities;

/** A row of the chat that is no stored message of its own, e.g. a date separator (TYPE_STATUS). */
public class IndividualMessage extends Message {

	public IndividualMessage(final Conversation conversation) {
		super(conversation, null, ENCRYPTION_NONE, STATUS_RECEIVED);
	}
}
