/*
 * Names the chat states and finds a state from its name, in any letter case.
 */
package eu.pelnemex.conversations.xmpp.chatstate;

/** XEP-0085 chat states: what the other side is doing in a chat. */
public enum ChatState {
	ACTIVE, INACTIVE, GONE, COMPOSING, PAUSED;

	public static ChatState parse(final String name) {
		for (final ChatState state : values()) {
			if (state.name().equalsIgnoreCase(name)) {
				return state;
			}
		}
		// A null or unknown name gives null.
		return null;
	}
}
