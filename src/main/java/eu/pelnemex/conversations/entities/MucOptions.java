/*
 * Keeps one group chat's occupants in a concurrent map keyed by nick, together with this account's
 * own occupant, the room name, the members-only flag and the last error. Occupants enter the map
 * only through updateUser, which carries the earlier chat state over to the new object and
 * re-points self when the nick is its own, so self stays in step with the map. setSelf clears the
 * error, while setError drops self and every occupant, so after either call online() and
 * getError() agree. Lookups return single entries or copied lists, so callers can iterate without
 * touching the live map.
 */
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nu.bi.moya.R;
import rocks.xmpp.addr.Jid;

/** The state of a group chat (MUC room) as this account sees it: who is in it, and this account's place. */
public class MucOptions {

	/**
	 * Declaration order matters: ranks compares ordinals, so reordering these constants changes
	 * who outranks whom.
	 */
	public enum Affiliation {
		OWNER, ADMIN, MEMBER, OUTCAST, NONE;

		/**
		 * Matching ignores case, so "Admin" gives ADMIN; null or unknown text gives NONE, never
		 * null.
		 */
		public static Affiliation of(final String value) {
			for (final Affiliation affiliation : values()) {
				if (affiliation.name().equalsIgnoreCase(value)) {
					return affiliation;
				}
			}
			return NONE;
		}

		/** owner 4, admin 3, member 2, none 1, outcast 0 */
		public int getRank() {
			// Unlike ranks, which follows declaration order, this puts NONE above OUTCAST.
			switch (this) {
				case OWNER:
					return 4;
				case ADMIN:
					return 3;
				case MEMBER:
					return 2;
				case NONE:
					return 1;
				default:
					return 0;
			}
		}

		/**
		 * True when this comes at or before other in declaration order and is not OUTCAST:
		 * OWNER.ranks(ADMIN) checks 0 <= 1 and is true, MEMBER.ranks(ADMIN) checks 2 <= 1 and is
		 * false, and OUTCAST.ranks(NONE) is false even though 3 <= 4.
		 */
		public boolean ranks(final Affiliation other) {
			return ordinal() <= other.ordinal() && this != OUTCAST;
		}

		/** The label of this affiliation. */
		public int getResId() {
			switch (this) {
				case OWNER:
					return R.string.owner;
				case ADMIN:
					return R.string.admin;
				case MEMBER:
					return R.string.member;
				case OUTCAST:
					return R.string.outcast;
				default:
					return R.string.no_affiliation;
			}
		}
	}

	public enum Role {
		MODERATOR, PARTICIPANT, VISITOR, NONE;

		/**
		 * Same lookup as Affiliation.of: case is ignored and unknown or null text gives NONE.
		 */
		public static Role of(final String value) {
			for (final Role role : values()) {
				if (role.name().equalsIgnoreCase(value)) {
					return role;
				}
			}
			return NONE;
		}
	}

	/**
	 * NONE is the value after setSelf; the others reach the room through setError, which also
	 * empties it.
	 */
	public enum MucError {
		NONE, NICK_IN_USE, PASSWORD_REQUIRED, BANNED, MEMBERS_ONLY, RESOURCE_CONSTRAINT, KICKED, DESTROYED, UNKNOWN
	}

	/** A room's description and rules, kept together as JSON in its description (muc#roomconfig_roomdesc). */
	public static class MucOptionsRoomDescription {
		private String description;
		private String rules;

		public String getDescription() {
			return description;
		}

		public void setDescription(final String description) {
			this.description = description;
		}

		public String getRules() {
			return rules;
		}

		public void setRules(final String rules) {
			this.rules = rules;
		}

		/** null for no text or text that is not such JSON; an empty text is an empty description. */
		public static MucOptionsRoomDescription fromJson(final String json) {
			if (json == null) {
				return null;
			}
			final MucOptionsRoomDescription result = new MucOptionsRoomDescription();
			if (json.trim().isEmpty()) {
				return result;
			}
			try {
				final JSONObject object = new JSONObject(json);
				// The null fallback keeps a missing key as null rather than empty text, so
				// {"rules":"no spam"} gives a null description.
				result.description = object.optString("description", null);
				result.rules = object.optString("rules", null);
				return result;
			} catch (final JSONException e) {
				return null;
			}
		}

		/**
		 * value must not be null; a null field is left out of the JSON, and fromJson reads it back
		 * as null. The checked JSONException is rethrown unchecked, so callers need not handle it.
		 */
		public static String toJson(final MucOptionsRoomDescription value) {
			final JSONObject object = new JSONObject();
			try {
				object.put("description", value.description);
				object.put("rules", value.rules);
			} catch (final JSONException e) {
				throw new IllegalStateException(e);
			}
			return object.toString();
		}
	}

	/** An occupant of the room. */
	public static class User {
		private final String nick;
		private Jid realJid;
		/**
		 * Both affiliation and role stay NONE until an update sets them.
		 */
		private Affiliation affiliation = Affiliation.NONE;
		private Role role = Role.NONE;
		/** What the occupant last said it is doing (XEP-0085) in the room. */
		private ChatState chatState = ChatState.ACTIVE;

		public User(final String nick) {
			this.nick = nick;
		}

		/**
		 * Same as getRealJid, so null while the room has not revealed the real address.
		 */
		public Jid getJid() {
			return getRealJid();
		}

		public ChatState getChatStateValue() {
			return chatState;
		}

		public void setChatState(final ChatState chatState) {
			this.chatState = chatState;
		}

		public String getNick() {
			return nick;
		}

		public Jid getRealJid() {
			return realJid;
		}

		public void setRealJid(final Jid realJid) {
			this.realJid = realJid;
		}

		public Affiliation getAffiliation() {
			return affiliation;
		}

		public Affiliation getAffiliationValue() {
			return affiliation;
		}

		public void setAffiliation(final Affiliation affiliation) {
			this.affiliation = affiliation;
		}

		public Role getRole() {
			return role;
		}

		public void setRole(final Role role) {
			this.role = role;
		}

		/** Whether this occupant may post in the room (a visitor may not); null while its role is not known. */
		public Boolean getSubscribedValue() {
			// MODERATOR and PARTICIPANT give true, VISITOR gives false and NONE gives null.
			return role == Role.NONE ? null : role != Role.VISITOR;
		}
	}

	private final Conversation conversation;
	/**
	 * Keyed by nick, so two occupants with the same nick cannot both be held. Being concurrent,
	 * the map can be read from other threads while updates change it.
	 */
	private final Map<String, User> users = new ConcurrentHashMap<>();
	/**
	 * null while not joined; online() tests exactly this field.
	 */
	private User self;
	private String name;
	private MucError error = MucError.NONE;
	private boolean membersOnly = false;

	public MucOptions(final Conversation conversation) {
		this.conversation = conversation;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public User getSelf() {
		return self;
	}

	/** This account has joined the room as nick, with the given place in it. */
	public void setSelf(final User self) {
		this.self = self;
		// A successful join wipes any earlier failure, so getError reads NONE afterwards.
		this.error = MucError.NONE;
	}

	public boolean online() {
		return self != null;
	}

	public boolean participating() {
		// Online alone is not enough: a visitor, or an occupant whose role is unknown, does not
		// count as participating.
		return online() && self.getRole() != Role.VISITOR && self.getRole() != Role.NONE;
	}

	public void updateUser(final User user) {
		// put replaces any entry with the same nick. The new object takes over the old chat state,
		// so an update keeps the last typing state instead of resetting it to ACTIVE.
		final User before = users.put(user.getNick(), user);
		if (before != null) {
			user.chatState = before.chatState;
		}
		// self is read once, so the null check and the nick comparison see the same object even if
		// setError runs meanwhile.
		final User self = this.self;
		// Keeps self pointing at the current object for its nick, so role changes for this account
		// show in participating().
		if (self != null && self.getNick().equals(user.getNick())) {
			this.self = user;
		}
	}

	public void removeUser(final String nick) {
		// Does not touch self, even when nick is this account's own.
		users.remove(nick);
	}

	public User findUserByNick(final String nick) {
		return users.get(nick);
	}

	public List<User> getUsers() {
		// A snapshot in the map's order, not sorted; later changes to the room do not show in it.
		return new ArrayList<>(users.values());
	}

	public List<User> getParticipants() {
		return getUsers();
	}

	/** The occupant with jid as its real address (bare), or as its occupant address (room/nick). */
	public User getParticipant(final Jid jid) {
		// The first match wins, and jid must not be null. "room@muc/alice" matches the nick alice
		// with no real jid known; "bob@host/phone" matches an occupant whose real jid is
		// "bob@host/laptop".
		for (final User user : users.values()) {
			final Jid real = user.getRealJid();
			if ((real != null && real.asBareJid().equals(jid.asBareJid())) || (jid.getResource() != null && jid.getResource().equals(user.getNick()))) {
				return user;
			}
		}
		return null;
	}

	/** The occupants whose place in the room (role) is known. */
	public List<User> getSubscribedParticipants() {
		// Visitors are kept (their value is false); only occupants whose role is NONE (null) are
		// skipped.
		final List<User> subscribed = new ArrayList<>();
		for (final User user : users.values()) {
			if (user.getSubscribedValue() != null) {
				subscribed.add(user);
			}
		}
		return subscribed;
	}

	/** The occupant behind counterpart (the room jid with its nick), whose real jid the room may tell; or null. */
	public User getTrueCounterpart(final Jid counterpart) {
		// Only the resource is used and the room part is not checked, so "other@muc/alice" still
		// finds alice.
		return counterpart == null || counterpart.getResource() == null ? null : findUserByNick(counterpart.getResource());
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public MucError getError() {
		return error;
	}

	/** A failed join or a removal: this account is no longer in the room. */
	public void setError(final MucError error) {
		this.error = error;
		// Together with clearing the map, this leaves the room offline and empty until setSelf and
		// updateUser fill it again.
		this.self = null;
		users.clear();
	}

	public boolean membersOnly() {
		return membersOnly;
	}

	public void setMembersOnly(final boolean membersOnly) {
		this.membersOnly = membersOnly;
	}

	public boolean canInvite() {
		// In an open room anyone may invite. In a members-only room only OWNER or ADMIN may (via
		// ranks), and nobody may while not joined.
		return !membersOnly || (self != null && self.getAffiliation().ranks(Affiliation.ADMIN));
	}
}
