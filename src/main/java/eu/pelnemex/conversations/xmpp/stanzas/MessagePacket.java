/*
 * A message stanza whose type maps to TYPES by index.
 */
package eu.pelnemex.conversations.xmpp.stanzas;

/** A message stanza built by hand; its type is one of the TYPE_ numbers. */
public class MessagePacket extends AbstractStanza {

	public static final int TYPE_CHAT = 0;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_GROUPCHAT = 3;
	public static final int TYPE_ERROR = 4;
	public static final int TYPE_HEADLINE = 5;

	/**
	 * Index equals the TYPE_ constant, and slot 1 is null, so setType(1) removes the type; an
	 * index outside 0 to 5 throws.
	 */
	private static final String[] TYPES = {"chat", null, "normal", "groupchat", "error", "headline"};

	public MessagePacket() {
		super("message");
	}

	public void setType(final int type) {
		setAttribute("type", TYPES[type]);
	}

	public int getType() {
		final String type = getAttribute("type");
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] != null && TYPES[i].equals(type)) {
				return i;
			}
		}
		// A missing or unknown type reads as TYPE_NORMAL, that is 2.
		return TYPE_NORMAL;
	}
}
