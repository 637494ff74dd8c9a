/*
 * Keeps a set of conversation uuids in a private preferences file. updateInvites is the only
 * writer; the other two methods read the set or remove one uuid through it.
 */
package eu.pelnemex.conversations.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;

import eu.pelnemex.conversations.entities.Conversation;

import java.util.HashSet;
import java.util.Set;

/** Keeps which conversations are group invites this account has not answered yet (by uuid). */
public final class MucRequestView {

	private static final String PREFERENCES = "muc_requests";
	private static final String INVITES = "invites";

	private MucRequestView() {
	}

	private static SharedPreferences preferences(final Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Adds (add) or removes the conversation uuid from the open invites. */
	public static synchronized void updateInvites(final Context context, final String uuid, final boolean add) {
		// The stored set is copied before it is changed, because a set returned by getStringSet
		// must not be edited in place.
		final Set<String> invites = new HashSet<>(preferences(context).getStringSet(INVITES, new HashSet<>()));
		// add returns false for a uuid already present and remove returns false for a missing one,
		// so nothing is written then. synchronized keeps two updates from overwriting each other's
		// change.
		if (add ? invites.add(uuid) : invites.remove(uuid)) {
			preferences(context).edit().putStringSet(INVITES, invites).apply();
		}
	}

	public static boolean isRequestConversation(final Context context, final String uuid) {
		return preferences(context).getStringSet(INVITES, new HashSet<>()).contains(uuid);
	}

	public static void removeInvite(final Context context, final Conversation conversation) {
		updateInvites(context, conversation.getUuid(), false);
	}
}
