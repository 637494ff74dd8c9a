/*
 * Keeps one process-wide list in memory, guarded by the class lock; get hands out a copy, so
 * callers can iterate it while add reorders the original.
 */
package eu.pelnemex.conversations.entities;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The emoji this app's user picked last, newest first (at most 30), for the pickers' "recent" row. */
public final class EmojiUse {
	private static final LinkedList<String> RECENT = new LinkedList<>();

	private EmojiUse() {
	}

	public static synchronized List<String> get() {
		return new ArrayList<>(RECENT);
	}

	public static synchronized void add(final String emoji) {
		RECENT.remove(emoji);
		RECENT.addFirst(emoji);
		if (RECENT.size() > 30) {
			RECENT.removeLast();
		}
	}
}
