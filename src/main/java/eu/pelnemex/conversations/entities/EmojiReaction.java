/*
 * Holds a single reaction and static helpers over a message's reaction list: finding the reaction
 * by a given account and grouping the reactions by emoji for display.
 */
package eu.pelnemex.conversations.entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rocks.xmpp.addr.Jid;

/** One reaction (XEP-0444) to a message: who reacted, with which emoji, when. */
public class EmojiReaction {

	public final long timestamp;
	public final String emoji;
	public final Jid jid;

	public EmojiReaction(final long timestamp, final String emoji, final Jid jid) {
		this.timestamp = timestamp;
		this.emoji = emoji;
		this.jid = jid;
	}

	public String getEmoji() {
		return emoji;
	}

	public Jid getJid() {
		return jid;
	}

	/** The reaction of jid (compared bare) among reactions, or null. */
	public static EmojiReaction forCurrentUser(final List<EmojiReaction> reactions, final Jid jid) {
		for (final EmojiReaction reaction : reactions) {
			// Compared bare, so a reaction sent from any resource of that account counts; the
			// first match wins.
			if (reaction.jid.asBareJid().equals(jid.asBareJid())) {
				return reaction;
			}
		}
		return null;
	}

	/** The reactions by emoji, in the order each emoji was first used. */
	public static Map<String, List<EmojiReaction>> group(final List<EmojiReaction> reactions) {
		final Map<String, List<EmojiReaction>> groups = new LinkedHashMap<>();
		for (final EmojiReaction reaction : reactions) {
			// LinkedHashMap keeps insertion order, so reactions A, B, A give group A with two
			// entries, then B with one.
			groups.computeIfAbsent(reaction.emoji, e -> new ArrayList<>()).add(reaction);
		}
		return groups;
	}
}
