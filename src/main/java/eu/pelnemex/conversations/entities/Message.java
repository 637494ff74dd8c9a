/*
 * Carries one message from its database row through sending, receiving and display. The persisted
 * fields map one to one to the column constants, while reactions, transfers, quick responses and
 * the cached FileParams live only in memory. Consecutive text messages are joined into one bubble.
 * mergeable decides whether two neighbours can share a bubble, and next and prev find neighbours
 * by position in the conversation's list. getMergedBody and getMergedTimeSent walk forward from
 * the first message of a run. File messages are recognised by type, and an http(s) body tells an
 * uploaded file from one still to be uploaded.
 */
package eu.pelnemex.conversations.entities;

import eu.pelnemex.conversations.xmpp.XmppConnection;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rocks.xmpp.addr.Jid;

/** One message of a conversation, as stored in the messages table. */
public class Message extends AbstractEntity {

	public static final String TABLENAME = "messages";
	public static final String UUID = "uuid";
	public static final String CONVERSATION = "conversationUuid";
	public static final String COUNTERPART = "counterpart";
	public static final String TRUE_COUNTERPART = "trueCounterpart";
	public static final String BODY = "body";
	public static final String TIME_SENT = "timeSent";
	public static final String ENCRYPTION = "encryption";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String REMOTE_MSG_ID = "remoteMsgId";
	public static final String READ = "read";
	public static final String EDITED = "edited";
	public static final String ERROR_MESSAGE = "errorMsg";
	public static final String RELATIVE_FILE_PATH = "relativeFilePath";
	public static final String BATCH_ID = "batchId";

	/**
	 * STATUS_RECEIVED marks incoming messages; every other status is something this side sent,
	 * which is how findSentMessageWithUuid and mergeable tell the direction.
	 */
	public static final int STATUS_RECEIVED = 0;
	public static final int STATUS_UNSEND = 1;
	public static final int STATUS_SEND = 2;
	public static final int STATUS_SEND_FAILED = 3;
	public static final int STATUS_WAITING = 5;
	public static final int STATUS_OFFERED = 6;
	public static final int STATUS_SEND_RECEIVED = 7;
	public static final int STATUS_SEND_DISPLAYED = 8;

	public static final int ENCRYPTION_NONE = 0;
	public static final int ENCRYPTION_PGP = 1;
	public static final int ENCRYPTION_DECRYPTION_FAILED = 4;
	public static final int ENCRYPTION_AXOLOTL = 5;
	public static final int ENCRYPTION_AXOLOTL_NOT_FOR_THIS_DEVICE = -2;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_STATUS = 3;
	public static final int TYPE_PRIVATE = 4;
	/** A message its sender deleted: the chat shows only that it was deleted. */
	public static final int TYPE_PRIVATE_FILE = 5;
	public static final int TYPE_RTP_SESSION = 6;
	/** The invitation row of a group this account is asked to join. */
	public static final int TYPE_INVITE = 8;

	/** Messages sent this close (ms) after one another show in one bubble. */
	private static final long MERGE_WINDOW = 20_000;

	/**
	 * Not persisted: the public constructors and fromCursor set it, while the private constructor
	 * leaves it null until its caller assigns it; next, prev, getContact and getFileParams read
	 * it.
	 */
	private Conversation conversation;
	private final String conversationUuid;
	private Jid counterpart;
	private Jid trueCounterpart;
	private String body;
	private long timeSent;
	private int encryption;
	private int status;
	private int type = TYPE_TEXT;
	private String remoteMsgId;
	/**
	 * Defaults to true, so messages built in memory never count as unread; fromCursor takes the
	 * stored flag instead.
	 */
	private boolean read = true;
	/** For a correction: the uuid (sent) or id (received) of the message it replaces; "" when none. */
	public String edited;
	private final List<EmojiReaction> reactions = new CopyOnWriteArrayList<>();
	/** The file transfer of a file or image message; null when none is running. */
	public Transferable transferable;
	/** Why sending failed, as the server said; null when it did not fail. */
	private String errorMessage;
	/** A file or image message's file here: absolute, or relative to FileBackend's folder; null before it is here. */
	public String relativeFilePath;
	/** Media sent together (one pick) share this id and show as one group; null when alone. */
	public String batchId;
	/** Came as a carbon copy of what another client of this account sent. */
	public boolean carbon;
	/** Sent on from another chat (forward). */
	public boolean forwarded;
	/** The answers offered with this (ephemeral) message, or null. */
	public QuickResponses quickResponses;
	/**
	 * This flag, carbon, forwarded, quickResponses and emailAttachmentsJson are not in
	 * getContentValues, so they exist only in memory.
	 */
	public boolean privateChatInvite;
	/** An e-mail's attachments, a JSON array of {url, name, size, type}; null when it has none. */
	public String emailAttachmentsJson;

	public Message(final Conversation conversation, final String body, final int encryption) {
		this(conversation, body, encryption, STATUS_UNSEND);
	}

	/**
	 * The counterpart starts as the bare jid of the conversation, and timeSent as the current
	 * clock.
	 */
	public Message(final Conversation conversation, final String body, final int encryption, final int status) {
		this(java.util.UUID.randomUUID().toString(), conversation.getUuid(), conversation.getJid().asBareJid(),
				body, System.currentTimeMillis(), encryption, status);
		this.conversation = conversation;
	}

	private Message(final String uuid, final String conversationUuid, final Jid counterpart, final String body,
	                final long timeSent, final int encryption, final int status) {
		this.uuid = uuid;
		this.conversationUuid = conversationUuid;
		this.counterpart = counterpart;
		this.body = body;
		this.timeSent = timeSent;
		this.encryption = encryption;
		this.status = status;
	}

	/**
	 * Columns are looked up by name with getColumnIndexOrThrow, so a query lacking any of them
	 * throws IllegalArgumentException instead of returning a partly filled message.
	 */
	public static Message fromCursor(final Cursor cursor, final Conversation conversation) {
		final String counterpart = cursor.getString(cursor.getColumnIndexOrThrow(COUNTERPART));
		final String trueCounterpart = cursor.getString(cursor.getColumnIndexOrThrow(TRUE_COUNTERPART));
		final Message message = new Message(cursor.getString(cursor.getColumnIndexOrThrow(UUID)),
				cursor.getString(cursor.getColumnIndexOrThrow(CONVERSATION)),
				counterpart == null ? null : Jid.of(counterpart),
				cursor.getString(cursor.getColumnIndexOrThrow(BODY)),
				cursor.getLong(cursor.getColumnIndexOrThrow(TIME_SENT)),
				cursor.getInt(cursor.getColumnIndexOrThrow(ENCRYPTION)),
				cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
		message.trueCounterpart = trueCounterpart == null ? null : Jid.of(trueCounterpart);
		message.type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));
		message.remoteMsgId = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_MSG_ID));
		// Written as 0 or 1 by getContentValues; any positive value reads as true.
		message.read = cursor.getInt(cursor.getColumnIndexOrThrow(READ)) > 0;
		message.edited = cursor.getString(cursor.getColumnIndexOrThrow(EDITED));
		message.errorMessage = cursor.getString(cursor.getColumnIndexOrThrow(ERROR_MESSAGE));
		message.relativeFilePath = cursor.getString(cursor.getColumnIndexOrThrow(RELATIVE_FILE_PATH));
		message.batchId = cursor.getString(cursor.getColumnIndexOrThrow(BATCH_ID));
		message.conversation = conversation;
		return message;
	}

	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put(UUID, uuid);
		values.put(CONVERSATION, conversationUuid);
		// Null jids are written as SQL NULL, and fromCursor reads them back as null.
		values.put(COUNTERPART, counterpart == null ? null : counterpart.toString());
		values.put(TRUE_COUNTERPART, trueCounterpart == null ? null : trueCounterpart.toString());
		values.put(BODY, body);
		values.put(TIME_SENT, timeSent);
		values.put(ENCRYPTION, encryption);
		values.put(STATUS, status);
		values.put(TYPE, type);
		values.put(REMOTE_MSG_ID, remoteMsgId);
		values.put(READ, read ? 1 : 0);
		values.put(EDITED, edited);
		values.put(ERROR_MESSAGE, errorMessage);
		values.put(RELATIVE_FILE_PATH, relativeFilePath);
		values.put(BATCH_ID, batchId);
		return values;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public Jid getCounterpart() {
		return counterpart;
	}

	public void setCounterpart(final Jid counterpart) {
		this.counterpart = counterpart;
	}

	/** In a group: the real jid behind the occupant that sent it, when the room tells it. */
	public Jid getTrueCounterpart() {
		return trueCounterpart;
	}

	public void setTrueCounterpart(final Jid trueCounterpart) {
		this.trueCounterpart = trueCounterpart;
	}

	public String getBody() {
		return body;
	}

	public void setBody(final String body) {
		this.body = body;
	}

	public long getTimeSent() {
		return timeSent;
	}

	public void setTimeSent(final long timeSent) {
		this.timeSent = timeSent;
	}

	public int getEncryption() {
		return encryption;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public String getRemoteMsgId() {
		return remoteMsgId;
	}

	public void setRemoteMsgId(final String remoteMsgId) {
		this.remoteMsgId = remoteMsgId;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(final boolean read) {
		this.read = read;
	}

	public void setTransferable(final Transferable transferable) {
		this.transferable = transferable;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Transferable getTransferable() {
		return transferable;
	}

	/** The file's type, from the extension of its local file, else of its URL; null when unknown. */
	public String getMimeType() {
		// The local path wins over the body; the body serves as a name only for file or image
		// messages and for downloadable links. For example a body ending in "/a.PDF" is looked up
		// as "pdf".
		final String name = relativeFilePath != null ? relativeFilePath : isFileOrImage() || treatAsDownloadable() ? body : null;
		if (name == null) {
			return null;
		}
		// getFileExtensionFromUrl returns an empty string when it finds no extension, and that
		// finds no type, so the result is null.
		final String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(name.trim());
		return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
	}

	private boolean isHttpUrl() {
		// The whole trimmed body must be one http or https link with no whitespace; text around a
		// link does not count.
		return body != null && body.trim().matches("https?://\\S+");
	}

	/** A text message that is only a link to a file (one with a known type): it is offered for download. */
	public boolean treatAsDownloadable() {
		if (type != TYPE_TEXT || !isHttpUrl()) {
			return false;
		}
		final String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(body.trim());
		// hasExtension limits this to extensions the platform MIME map knows.
		return !extension.isEmpty() && android.webkit.MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase(java.util.Locale.ROOT));
	}

	/** A file or image message whose file is on the upload server (its body is the link). */
	public boolean hasFileOnRemoteHost() {
		// Together with needsUploading this splits file messages by their body: a link means
		// uploaded, anything else, a local name or null, means not uploaded yet.
		return isFileOrImage() && isHttpUrl();
	}

	/** A file or image message not uploaded yet. */
	public boolean needsUploading() {
		return isFileOrImage() && !isHttpUrl();
	}

	/** An invitation from a group member to a private chat with them. */
	public boolean isPrivateChatInvite() {
		return privateChatInvite;
	}

	/** The text of an e-mail, "" when it has none. */
	public String getEmailBodyText() {
		return body == null ? "" : body;
	}

	public boolean hasEmailAttachments() {
		return emailAttachmentsJson != null && !emailAttachmentsJson.isEmpty();
	}

	public boolean isFileOrImage() {
		return type == TYPE_FILE || type == TYPE_IMAGE;
	}

	/** A location: the body is a geo: URI (RFC 5870). */
	public boolean isGeoUri() {
		// Accepts latitude, longitude, an optional altitude and then optional parameters or a
		// query; for example "geo:48.2,16.37;u=35" matches and "geo:abc" does not.
		return body != null && body.matches("geo:-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?(,-?\\d+(\\.\\d+)?)?([;?].*)?");
	}

	/** The sender as a contact: the chat's contact, in a group the one behind the occupant when the room told; else null. */
	public Contact getContact() {
		// In a one-to-one chat this is the chat's contact whichever way the message went.
		if (conversation.getMode() == Conversation.MODE_SINGLE) {
			return conversation.getContact();
		}
		// Without the real jid from the room, the occupant cannot be tied to a roster entry.
		return trueCounterpart == null ? null : conversation.getAccount().getRoster().getContact(trueCounterpart);
	}

	public boolean edited() {
		// Both null and empty mean the message is not a correction.
		return edited != null && !edited.isEmpty();
	}

	public List<EmojiReaction> getEmojiReactions() {
		return reactions;
	}

	/** Adds reaction in place of any earlier one by the same jid. */
	public void addReaction(final EmojiReaction reaction) {
		// Removing first keeps at most one reaction per bare jid, so a new emoji from the same
		// account replaces the old one.
		removeReaction(reaction.jid);
		reactions.add(reaction);
	}

	public void removeReaction(final Jid jid) {
		// Compared bare, so reactions from every resource of that account are removed.
		reactions.removeIf(r -> r.jid.asBareJid().equals(jid.asBareJid()));
	}

	/** The message after this one in its conversation, or null. */
	public Message next() {
		final List<Message> messages = conversation.getMessages();
		final int index = messages.indexOf(this);
		// A message not in the list (index -1) and the last message both give null; each call
		// scans the list from the start.
		return index < 0 || index + 1 >= messages.size() ? null : messages.get(index + 1);
	}

	public Message prev() {
		final List<Message> messages = conversation.getMessages();
		final int index = messages.indexOf(this);
		// The oldest message (index 0) and a message not in the list both give null.
		return index <= 0 ? null : messages.get(index - 1);
	}

	/**
	 * True when other (the message after this one) can be shown in the same bubble: plain text the same
	 * way round, from the same counterpart, sent within MERGE_WINDOW of this one. A file, a link to be
	 * downloaded or a location is a bubble of its own.
	 */
	public boolean mergeable(final Message other) {
		// The gap must be 0 to MERGE_WINDOW inclusive, with other not earlier than this message;
		// for example times 10000 and 30000 merge, while 10000 and 30001 do not. Equal edited()
		// and encryption keep corrections and differently encrypted texts apart.
		return other != null && type == TYPE_TEXT && other.type == TYPE_TEXT
				&& !treatAsDownloadable() && !other.treatAsDownloadable() && !isGeoUri() && !other.isGeoUri()
				&& (status == STATUS_RECEIVED) == (other.status == STATUS_RECEIVED)
				&& encryption == other.encryption && edited() == other.edited()
				&& counterpart != null && counterpart.equals(other.counterpart)
				&& body != null && other.body != null
				&& other.timeSent - timeSent >= 0 && other.timeSent - timeSent <= MERGE_WINDOW;
	}

	/** This message's body and those of the messages merged after it, each joined by a MergeSeparator. */
	public SpannableStringBuilder getMergedBody() {
		// Each body is trimmed before joining, so the blank lines at a part's edges never widen
		// the gap.
		final SpannableStringBuilder merged = new SpannableStringBuilder(body == null ? "" : body.trim());
		Message current = this;
		// Uses the same rule as populateWithMessages, so the text of a row covers exactly the
		// messages that row hides.
		while (current.mergeable(current.next())) {
			current = current.next();
			merged.append("\n\n");
			// The span covers just the two newlines appended, marking each boundary;
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of it.
			merged.setSpan(new MergeSeparator(), merged.length() - 2, merged.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			merged.append(current.getBody().trim());
		}
		return merged;
	}

	public long getMergedTimeSent() {
		Message current = this;
		while (current.mergeable(current.next())) {
			current = current.next();
		}
		// The time of the last message in the run, so a merged bubble shows when its newest part
		// was sent.
		return current.timeSent;
	}

	/** Marks each link of body matching navRegister (the app's own screens) with a MoyaLinkSpan. */
	public void getBodyWithMoyaLink(final SpannableStringBuilder body, final java.util.regex.Pattern navRegister, final boolean dark) {
		// The parameter body shadows the field, so the spans go on the passed builder and the
		// stored body is not touched.
		final java.util.regex.Matcher matcher = navRegister.matcher(body);
		while (matcher.find()) {
			body.setSpan(new eu.pelnemex.conversations.ui.text.MoyaLinkSpan(matcher.group(), dark), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** True when the body holds only emoji (symbols and supplementary characters) and whitespace. */
	public boolean bodyIsOnlyEmojis() {
		final String text = body == null ? "" : body.trim();
		// Steps by code point, so a surrogate pair counts as one character; two emoji with a space
		// between pass, while "hi" followed by an emoji fails at "h".
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			final int codePoint = text.codePointAt(i);
			if (Character.getType(codePoint) != Character.OTHER_SYMBOL && !Character.isSupplementaryCodePoint(codePoint) && !Character.isWhitespace(codePoint)) {
				return false;
			}
		}
		// An empty or whitespace-only body does not count as emoji only.
		return !text.isEmpty();
	}

	/**
	 * What the message tells of its file: the link is its body (this app's links carry no more); size, pixel size and
	 * play time are read from the file once it is here.
	 */
	public FileParams getFileParams() {
		// url is set only when the whole trimmed body is an http(s) link.
		final android.net.Uri url = isHttpUrl() ? android.net.Uri.parse(body.trim()) : null;
		final FileParams known = localFileParams;
		// The cached result is reused only while its url still matches the body; for example a
		// body that turns into a link after upload makes it recompute.
		if (known != null && java.util.Objects.equals(known.url, url)) {
			return known;
		}
		final XmppConnection connection = conversation == null ? null : conversation.getAccount().getXmppConnection();
		// A file is found only when a path is stored and the account has a connection, whose
		// service's fileBackend resolves the path.
		final java.io.File file = relativeFilePath == null || connection == null ? null : connection.getService().fileBackend.getFile(this);
		if (file == null || !file.exists()) {
			// Not cached: size is null and the sizes are 0, so a later call checks again once the
			// file exists.
			return new FileParams(url, null, 0, 0, 0);
		}
		final String mime = getMimeType();
		int width = 0, height = 0, runtime = 0;
		if (mime != null && mime.startsWith("image/")) {
			final android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// inJustDecodeBounds reads only the image bounds without allocating pixels; outWidth
			// and outHeight stay -1 when decoding fails, which Math.max turns into 0.
			android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			width = Math.max(options.outWidth, 0);
			height = Math.max(options.outHeight, 0);
		} else if (mime != null && (mime.startsWith("audio/") || mime.startsWith("video/"))) {
			try (android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever()) {
				retriever.setDataSource(file.getAbsolutePath());
				// The duration is milliseconds as text; any failure to open the file or parse the
				// value leaves runtime at 0.
				final String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
				runtime = duration == null ? 0 : Integer.parseInt(duration);
			} catch (final Exception e) {
				runtime = 0;
			}
		}
		// size is the file's length in bytes; only results for a file that exists are cached.
		localFileParams = new FileParams(url, file.length(), width, height, runtime);
		return localFileParams;
	}

	/**
	 * Not persisted: it is rebuilt by getFileParams when needed.
	 */
	private transient FileParams localFileParams;

	/**
	 * A fixed snapshot: size is a Long so that null can mean unknown, and 0 in width, height or
	 * runtime means not known or not applicable to the file's type.
	 */
	public static class FileParams {
		public final android.net.Uri url;
		public final Long size;
		public final int width;
		public final int height;
		public final int runtime;

		public FileParams(final android.net.Uri url, final Long size, final int width, final int height, final int runtime) {
			this.url = url;
			this.size = size;
			this.width = width;
			this.height = height;
			this.runtime = runtime;
		}
	}

	/** Marks, in a text of merged messages, where one message ends and the next begins. */
	public static class MergeSeparator {
	}
}
