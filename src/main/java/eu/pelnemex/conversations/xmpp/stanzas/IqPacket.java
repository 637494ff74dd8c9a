/*
 * An iq stanza whose type is read and written through TYPE. INVALID and TIMEOUT are never written,
 * so setType with either removes the type attribute.
 */
package eu.pelnemex.conversations.xmpp.stanzas;

/** An iq stanza: a get or set request, or its result or error. */
public class IqPacket extends AbstractStanza {

	public enum TYPE {
		ERROR, SET, RESULT, GET, INVALID, TIMEOUT
	}

	public IqPacket(final TYPE type) {
		super("iq");
		setType(type);
	}

	/** Reads an iq as it came over the wire. */
	public static IqPacket parse(final CharSequence xml) throws Exception {
		return parse(xml, new IqPacket(TYPE.INVALID));
	}

	public void setType(final TYPE type) {
		setAttribute("type", type == TYPE.INVALID || type == TYPE.TIMEOUT ? null : type.name().toLowerCase());
	}

	public TYPE getType() {
		final String type = getAttribute("type");
		// Matching ignores case, and a missing or unknown type gives INVALID.
		for (final TYPE candidate : TYPE.values()) {
			if (candidate.name().equalsIgnoreCase(type)) {
				return candidate;
			}
		}
		return TYPE.INVALID;
	}
}
