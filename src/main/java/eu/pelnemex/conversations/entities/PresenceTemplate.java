/*
 * Holds the status message of a presence the user can pick; it cannot change after construction.
 */
package eu.pelnemex.conversations.entities;

/**
 * A presence the user can send: for now its status message.
 */
public class PresenceTemplate {

	private final String statusMessage;

	public PresenceTemplate(final String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
