/*
 * Holds one resource's presence: the message and idle time are fixed when it is built, while the
 * discovery result is filled in later and is volatile, so other threads see it once it is set.
 */
package eu.pelnemex.conversations.entities;

/** What one online resource of a contact said in its presence. */
public class Presence {

	/** Its status text, or null. */
	public final String message;
	/** Since when (ms) it has been idle (XEP-0319); 0 when it is active. */
	public final long idleSince;
	/** What the resource supports (XEP-0030); null until it has answered. */
	public volatile ServiceDiscoveryResult serviceDiscoveryResult;

	public Presence(final String message, final long idleSince) {
		this.message = message;
		this.idleSince = idleSince;
	}
}
