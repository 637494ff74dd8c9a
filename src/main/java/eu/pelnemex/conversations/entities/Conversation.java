/*
 * Represents one chat: its row in the conversations table, the messages loaded into memory, and
 * free-form settings held in a JSON attributes object that is stored as text. The message list is
 * a CopyOnWriteArrayList, so the scans here iterate a snapshot while other threads add to it.
 * These scans include the unread counts, the lookups by uuid and populateWithMessages. The draft,
 * mute time and e-mail metadata all go through getAttribute and setAttribute, so adding such a
 * setting needs no new column. Group state lives in the single MucOptions created with the
 * conversation.
 */
package eu.pelnemex.conversations.entities;

import android.content.ContentValues;
import android.database.Cursor;

import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rocks.xmpp.addr.Jid;

/**
 * A chat with one contact (MODE_SINGLE) or a group (MODE_MULTI) of one account.
 */
public class Conversation extends AbstractEntity implements Conversational, Blockable {

	public static final String TABLENAME = "conversations";
	public static final String ACCOUNT = "accountUuid";
	public static final String CONTACTJID = "contactJid";
	public static final String MODE = "mode";
	public static final String STATUS = "status";
	public static final String ATTRIBUTES = "attributes";
	public static final String ATTRIBUTE_MUTED_TILL = "muted_till";
	public static final String ATTRIBUTE_NEXT_MESSAGE = "next_message";

	public static final int STATUS_AVAILABLE = 0;
	public static final int STATUS_ARCHIVED = 1;

	private final Account account;
	private final Jid contactJid;
	private final int mode;
	private int status = STATUS_AVAILABLE;
	/** Lock it to read or change it. */
	public JSONObject attributes = new JSONObject();
	/**
	 * Oldest first: add appends at the end and addAll puts older loaded messages at the front, so
	 * getLatestMessage can take the last element.
	 */
	private final List<Message> messages = new CopyOnWriteArrayList<>();
	private final MucOptions mucOptions = new MucOptions(this);
	public ChatState mIncomingChatState = ChatState.ACTIVE;
	private ChatState mOutgoingChatState = ChatState.ACTIVE;
	/** In a group: the occupant the next message goes to privately; null for the whole group. */
	private Jid nextCounterpart;
	/** The sent message the text being typed will replace (XEP-0308); null when not correcting. */
	private Message correctingMessage;

	public Conversation(final Account account, final Jid contactJid, final int mode) {
		// A fresh random uuid, which fromCursor overwrites with the stored one.
		this.uuid = java.util.UUID.randomUUID().toString();
		this.account = account;
		this.contactJid = contactJid;
		this.mode = mode;
	}

	public static Conversation fromCursor(final Cursor cursor, final Account account) {
		final Conversation conversation = new Conversation(account,
				Jid.of(cursor.getString(cursor.getColumnIndexOrThrow(CONTACTJID))),
				cursor.getInt(cursor.getColumnIndexOrThrow(MODE)));
		conversation.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
		conversation.status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
		try {
			final String attributes = cursor.getString(cursor.getColumnIndexOrThrow(ATTRIBUTES));
			// A null column becomes an empty object; text that fails to parse leaves the empty
			// object from the field initializer.
			conversation.attributes = new JSONObject(attributes == null ? "{}" : attributes);
		} catch (final JSONException ignored) {
		}
		return conversation;
	}

	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put(ACCOUNT, account.getUuid());
		values.put(CONTACTJID, contactJid.toString());
		values.put(MODE, mode);
		values.put(STATUS, status);
		values.put(ATTRIBUTES, attributes.toString());
		return values;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	public Jid getContactJid() {
		return contactJid;
	}

	@Override
	public Jid getJid() {
		return contactJid;
	}

	@Override
	public int getMode() {
		return mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public Contact getContact() {
		return account.getRoster().getContact(contactJid);
	}

	public MucOptions getMucOptions() {
		return mucOptions;
	}

	public CharSequence getName() {
		// An e-mail thread with a non-empty subject is named by it, ahead of any group or contact
		// name.
		if (isEmailConversation() && getAttribute("email_subject") != null && !getAttribute("email_subject").isEmpty()) {
			return getAttribute("email_subject");
		}
		if (mode == MODE_MULTI) {
			final String name = mucOptions.getName();
			// A group whose name is not known shows the local part of the room jid.
			return name != null ? name : contactJid.getLocal();
		}
		return getContact().getDisplayName();
	}

	@Override
	public boolean isBlocked() {
		// Groups are never reported as blocked here; only a one-to-one chat asks the account.
		return mode == MODE_SINGLE && account.isBlocked(contactJid);
	}

	public Jid getNextCounterpart() {
		return nextCounterpart;
	}

	public void setNextCounterpart(final Jid nextCounterpart) {
		this.nextCounterpart = nextCounterpart;
	}

	public Message getCorrectingMessage() {
		return correctingMessage;
	}

	public void setCorrectingMessage(final Message correctingMessage) {
		this.correctingMessage = correctingMessage;
	}

	/** The encryption of the next message sent: this app sends plain messages. */
	public int getNextEncryption() {
		return Message.ENCRYPTION_NONE;
	}

	/** Keeps the text typed but not sent yet; true when it changed. */
	public boolean setNextMessage(final String text) {
		// A null draft is stored as an empty string, so clearing an already empty draft reports no
		// change.
		return setAttribute(ATTRIBUTE_NEXT_MESSAGE, text == null ? "" : text);
	}

	public String getNextMessage() {
		final String text = getAttribute(ATTRIBUTE_NEXT_MESSAGE);
		return text == null ? "" : text;
	}

	public int receivedMessagesCount() {
		int count = 0;
		for (final Message message : messages) {
			if (message.getStatus() == Message.STATUS_RECEIVED) {
				count++;
			}
		}
		return count;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/** Fills list with the loaded messages, oldest first; a message merged into the one before it is shown in that one's row. */
	public void populateWithMessages(final List<Message> list) {
		// previous is set to every message, merged or not, so a run of three mergeable messages
		// adds only the first; that row shows all three through getMergedBody.
		Message previous = null;
		for (final Message message : messages) {
			if (previous == null || !previous.mergeable(message)) {
				list.add(message);
			}
			previous = message;
		}
	}

	public void add(final Message message) {
		messages.add(message);
	}

	public void addAll(final List<Message> loaded) {
		// Older messages loaded from storage go before those already held, keeping the list oldest
		// first.
		messages.addAll(0, loaded);
	}

	/** True when the invitation row of a group (Message.TYPE_INVITE) is among the messages. */
	public boolean containsInviteMessage() {
		for (final Message message : messages) {
			if (message.getType() == Message.TYPE_INVITE) {
				return true;
			}
		}
		return false;
	}

	public Message findMessageWithUuid(final String uuid) {
		for (final Message message : messages) {
			if (message.getUuid().equals(uuid)) {
				return message;
			}
		}
		return null;
	}

	public Message findSentMessageWithUuid(final String id) {
		for (final Message message : messages) {
			// Only messages this side sent (any status but STATUS_RECEIVED) can match.
			if (message.getStatus() != Message.STATUS_RECEIVED && message.getUuid().equals(id)) {
				return message;
			}
		}
		return null;
	}

	public Message getLatestMessage() {
		// Null on an empty list; otherwise the newest message, given the order that add and addAll
		// keep.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public boolean isRead() {
		for (final Message message : messages) {
			if (!message.isRead()) {
				return false;
			}
		}
		return true;
	}

	public int unreadCount() {
		int count = 0;
		for (final Message message : messages) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	/** A thread of e-mails: it carries their sender and recipient address attributes. */
	public boolean isEmailConversation() {
		return getAttribute("email_from") != null || getAttribute("email_recipients_to") != null;
	}

	/** The id the e-mail gateway keeps this thread's mails together by; null for other conversations. */
	public String getEmailThreadId() {
		return getAttribute("email_thread_id");
	}

	/** Marks every message read and returns those that were unread. */
	public List<Message> markRead() {
		final List<Message> unread = new ArrayList<>();
		for (final Message message : messages) {
			// Each unread message is flipped and collected, so the caller gets exactly those that
			// changed; a chat that is all read gives an empty list.
			if (!message.isRead()) {
				message.setRead(true);
				unread.add(message);
			}
		}
		return unread;
	}

	/** Notes what this side is doing now; true when it changed (so it is worth sending). */
	public boolean setOutgoingChatState(final ChatState state) {
		// Repeating the current state reports no change, so the same state is not sent twice in a
		// row.
		if (state == mOutgoingChatState) {
			return false;
		}
		mOutgoingChatState = state;
		return true;
	}

	public String getAttribute(final String key) {
		return attributes.optString(key, null);
	}

	public boolean setAttribute(final String key, final String value) {
		synchronized (attributes) {
			try {
				// A null value removes the attribute (JSONObject.put drops the key).
				final boolean changed = !java.util.Objects.equals(value, attributes.optString(key, null));
				attributes.put(key, value);
				return changed;
			} catch (final JSONException e) {
				return false;
			}
		}
	}

	public void setMutedTill(final long value) {
		// Stored as decimal text because the attributes hold strings; the Companion values are
		// written the same way.
		setAttribute(ATTRIBUTE_MUTED_TILL, String.valueOf(value));
	}

	/** Notify on every message of the group, not only on mentions (muted_till 0 or unset). */
	public boolean alwaysNotify() {
		final String mutedTill = getAttribute(ATTRIBUTE_MUTED_TILL);
		// One-to-one chats always notify; a group does only when muted_till is unset or exactly 0,
		// so NOTIFY_COMMON (-1) and any mute time do not count.
		return mode == MODE_SINGLE || mutedTill == null || Long.parseLong(mutedTill) == 0L;
	}

	public boolean isMuted() {
		final String mutedTill = getAttribute(ATTRIBUTE_MUTED_TILL);
		// Muted while now is before muted_till: NOTIFY_NEVER stays muted, while 0 and
		// NOTIFY_COMMON (-1) are always in the past and never mute.
		return mutedTill != null && System.currentTimeMillis() < Long.parseLong(mutedTill);
	}

	/** Values of the muted_till attribute that the notification settings write. */
	public static final class Companion {
		/** Notify only on mentions: not muted, but not "always" (0) either. */
		public static final long NOTIFY_COMMON = -1L;
		/**
		 * Long.MAX_VALUE, so isMuted stays true.
		 */
		public static final long NOTIFY_NEVER = Long.MAX_VALUE;
	}
}
