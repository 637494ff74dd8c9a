/*
 * Maps resource names to their Presence in a concurrent map, which callers fill directly and which
 * can be read while it changes.
 */
package eu.pelnemex.conversations.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The presences of a contact's online resources, by resource. */
public class Presences {

	public final Map<String, Presence> presences = new ConcurrentHashMap<>();

	/** Whether any online resource takes call proposals (XEP-0353), so a call can be offered to the bare jid. */
	public boolean anySupport() {
		for (final Presence presence : presences.values()) {
			// Resources that have not yet answered discovery count as unsupported, so the answer
			// may turn true later.
			if (presence.serviceDiscoveryResult != null && presence.serviceDiscoveryResult.getFeatureList().contains("urn:xmpp:jingle-message:0")) {
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty() {
		return presences.isEmpty();
	}
}
