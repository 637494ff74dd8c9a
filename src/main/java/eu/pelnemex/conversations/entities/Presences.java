package eu.pelnemex.conversations.entities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The presences of a contact's online resources, by resource. */
public class Presences {

	public final Map<String, Presence> presences = new ConcurrentHashMap<>();

	public boolean isEmpty() {
		return presences.isEmpty();
	}
}
