/*
 * Handles every message stanza the account receives, in a fixed order of checks, each of which may
 * end the handling. A stanza with no sender or from a blocked sender is dropped first. Errors,
 * delivery receipts and displayed markers then change the status of a sent message through
 * markMessage, and an invite opens the room's conversation and stops there. Anything left needs a
 * body, chat state, reactions or a retraction: gateway e-mails take receiveEmail, and the rest
 * pass through chat state, reaction, retraction, correction, the room's echo of this account's own
 * message and a duplicate check before a new received message is stored.
 */
package eu.pelnemex.conversations.parser;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.EmojiReaction;
import eu.pelnemex.conversations.utils.DeletedMessageUtils;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.generator.MessageGenerator;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.ui.widget.MucRequestView;
import eu.pelnemex.conversations.xmpp.OnMessagePacketReceived;
import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import android.net.Uri;

import eu.pelnemex.conversations.Config;
import eu.pelnemex.conversations.services.EmailSender;
import eu.pelnemex.conversations.utils.EmailAddressUtil;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rocks.xmpp.addr.Jid;

/**
 * Reads each message stanza an account receives: chat and group messages are stored, receipts and
 * displayed markers move the status of the message they name, chat states go to the conversation,
 * and an invite to a group joins it.
 */
public class MessageParser implements OnMessagePacketReceived {

	/**
	 * The service owns conversations, the database, the UI refresh and sending, so every lookup
	 * and write in this class goes through it.
	 */
	private final XmppConnectionService mXmppConnectionService;

	public MessageParser(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	public void onMessagePacketReceived(final Account account, final org.jivesoftware.smack.packet.Message packet) {
		// A stanza without a sender can't be placed in any conversation, so it is dropped before
		// Jid.of would be handed a null.
		if (packet.getFrom() == null) {
			return;
		}
		// The sender is turned into the app's Jid type through its string form; the full jid is
		// kept, so in a room its resource is the sender's nick.
		final Jid from = Jid.of(packet.getFrom().toString());
		final String id = packet.getStanzaId();
		// This check comes before everything else, so errors, receipts and invites from a blocked
		// sender are ignored too.
		if (account.isBlocked(from)) {
			return;
		}
		// An error stanza carries the id of a message this account sent, and that message is
		// marked failed. The reason given is the error's descriptive text, or else its condition
		// name, or null when the stanza has no error element.
		if (packet.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			final org.jivesoftware.smack.packet.StanzaError error = packet.getError();
			mXmppConnectionService.markMessage(account, from, id, Message.STATUS_SEND_FAILED,
					error == null ? null : error.getDescriptiveText() != null ? error.getDescriptiveText() : error.getCondition().toString());
			return;
		}
		// Receipts and displayed markers don't end the handling: one stanza may carry both, and a
		// body with them still goes on to be stored.
		final DeliveryReceipt receipt = DeliveryReceipt.from(packet);
		if (receipt != null) {
			mXmppConnectionService.markMessage(account, from, receipt.getId(), Message.STATUS_SEND_RECEIVED);
		}
		final ChatMarkersElements.DisplayedExtension displayed = ChatMarkersElements.DisplayedExtension.from(packet);
		if (displayed != null) {
			mXmppConnectionService.markMessage(account, from, displayed.getId(), Message.STATUS_SEND_DISPLAYED);
		}
		// A groupchat-typed stanza comes from a room, so its bare jid is the room and its resource
		// is the occupant's nick.
		final boolean group = packet.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat;
		final MUCUser mucUser = MUCUser.from(packet);
		final GroupChatInvitation direct = GroupChatInvitation.from(packet);
		// A mediated invite counts only outside groupchat type, and its sender is the room itself,
		// so the conversation uses from's bare jid.
		if (!group && mucUser != null && mucUser.getInvite() != null) {
			// a mediated invite: the room passes on who asks
			final org.jxmpp.jid.Jid inviter = mucUser.getInvite().getFrom();
			// An invite that doesn't name its inviter is still taken; one from a blocked inviter
			// is dropped. Either way the stanza ends here.
			if (inviter == null || !account.isBlocked(Jid.of(inviter.toString()))) {
				invited(mXmppConnectionService.findOrCreateConversation(account, from.asBareJid(), true, true, true));
			}
			return;
		} else if (direct != null) {
			invited(mXmppConnectionService.findOrCreateConversation(account, Jid.of(direct.getRoomAddress()), true, true, true));
			return;
		}
		final ChatStateExtension chatState = (ChatStateExtension) packet.getExtension(ChatStateExtension.NAMESPACE);
		final String body = packet.getBody();
		final boolean reaction = packet.hasExtension("reactions", MessageGenerator.NAMESPACE_REACTIONS);
		final StandardExtensionElement retract = packet.getExtension("retract", MessageGenerator.NAMESPACE_RETRACT);
		// A stanza with none of these four parts returns here, before any conversation is found or
		// created; a stanza carrying only a receipt is one example.
		if (body == null && chatState == null && !reaction && retract == null) {
			return;
		}
		// Only one-to-one stanzas with a body and a thread, from the configured gateway's bare
		// jid, are treated as e-mail. Chat states or threadless messages from the gateway take the
		// normal path.
		if (!group && body != null && packet.getThread() != null && from.asBareJid().toString().equals(Config.getEmailGateway())) {
			receiveEmail(account, packet, from, body);
			return;
		}
		// The conversation is keyed by the sender's bare jid, which for a group is the room, and
		// it is created if missing.
		final Conversation conversation = mXmppConnectionService.findOrCreateConversation(account, from.asBareJid(), group, false, false);
		if (chatState != null) {
			// The state is converted by its enum name and kept on the conversation. In a room it
			// is also set on the occupant with the sender's nick, but only when that occupant's
			// real jid is known.
			conversation.mIncomingChatState = ChatState.parse(chatState.getChatState().name());
			final MucOptions.User occupant = group ? conversation.getMucOptions().findUserByNick(from.getResource()) : null;
			if (occupant != null && occupant.getRealJid() != null) {
				occupant.setChatState(conversation.mIncomingChatState);
			}
		}
		// A stanza with only a chat state refreshes the UI here, then falls through the checks
		// below until the body check ends it.
		if (body == null && chatState != null) {
			mXmppConnectionService.updateConversationUi();
		}
		final MucOptions.User self = conversation.getMucOptions().getSelf();
		// A room reflects this account's own messages back under its own nick. getSelf may be null
		// when the room isn't joined, and fromSelf is always false outside groups.
		final boolean fromSelf = group && self != null && self.getNick().equals(from.getResource());
		final StandardExtensionElement reactions = packet.getExtension("reactions", MessageGenerator.NAMESPACE_REACTIONS);
		// A reflected reaction of this account's own is not applied a second time; it falls
		// through and, having no body, ends at the body check.
		if (reactions != null && !fromSelf) {
			react(conversation, from, reactions);
			return;
		}
		if (retract != null) {
			// Every known message with the retracted remote id and the same sender is marked. It
			// is written back, body included, and the UI is refreshed only when markAsDeleted
			// reports a change. The stanza returns whether or not anything matched, so a
			// retraction's body is never stored.
			for (final Message known : conversation.getMessages()) {
				if (retract.getAttributeValue("id").equals(known.getRemoteMsgId()) && sameSender(known, from, group)
						&& DeletedMessageUtils.markAsDeleted(known)) {
					mXmppConnectionService.updateMessage(known, true);
					mXmppConnectionService.updateConversationUi();
				}
			}
			return;
		}
		if (body == null) {
			return;
		}
		final MessageCorrectExtension replace = packet.getExtension(MessageCorrectExtension.ELEMENT, MessageCorrectExtension.NAMESPACE);
		if (replace != null && !fromSelf) {
			for (final Message known : conversation.getMessages()) {
				// The first match takes the new body, and edited keeps the id it replaces. The
				// remote id becomes the correction's id, so a later correction or retraction must
				// name the newest id. When nothing matches, the body is stored below as a new
				// message.
				if (replace.getIdInitialMessage().equals(known.getRemoteMsgId()) && sameSender(known, from, group)) {
					known.setBody(body);
					known.edited = known.getRemoteMsgId();
					known.setRemoteMsgId(id);
					mXmppConnectionService.databaseBackend.updateMessage(known, true);
					mXmppConnectionService.updateConversationUi();
					return;
				}
			}
		}
		if (fromSelf) {
			// the room reflects what this account sent: the room has it
			mXmppConnectionService.markMessage(account, from, id, Message.STATUS_SEND_RECEIVED);
			return;
		}
		// A repeated stanza id from the same sender is dropped. Stanzas without an id are never
		// treated as duplicates.
		for (final Message known : conversation.getMessages()) {
			if (id != null && id.equals(known.getRemoteMsgId()) && sameSender(known, from, group)) {
				return;
			}
		}
		// The counterpart is the full sender (room/nick in a group), which is what sameSender
		// compares later corrections and retractions against.
		final Message message = new Message(conversation, body, Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		message.setCounterpart(from);
		message.setRemoteMsgId(id);
		message.setRead(false);
		if (group) {
			final MucOptions.User user = conversation.getMucOptions().findUserByNick(from.getResource());
			// Set to the occupant's real jid when the room shows it, or null for an unknown nick
			// or an anonymous room.
			message.setTrueCounterpart(user == null ? null : user.getRealJid());
		}
		mXmppConnectionService.addReceivedMessage(message);
		// A receipt is sent only in one-to-one chats, only for a stanza with an id that asks for
		// one, and only after the message is stored. It goes to the full sender with the same id.
		if (!group && id != null && DeliveryReceiptRequest.from(packet) != null) {
			mXmppConnectionService.sendMessagePacket(account, org.jivesoftware.smack.packet.StanzaBuilder.buildMessage()
					.to(packet.getFrom()).ofType(org.jivesoftware.smack.packet.Message.Type.chat)
					.addExtension(new DeliveryReceipt(id)).build());
		}
	}

	/**
	 * An e-mail the gateway delivers: it goes into the e-mail conversation of its thread (made with its
	 * subject, sender and recipients for the thread's first one), from its sender (XEP-0033 ofrom), with the
	 * links of its attachments (XEP-0066).
	 */
	private void receiveEmail(final Account account, final org.jivesoftware.smack.packet.Message packet, final Jid from, final String body) {
		// sender stays null without an addresses element. With several ofrom addresses the last
		// one wins, and one without a URI resets it to null. A description D with URI mailto:x
		// gives "D <x>".
		String sender = null;
		final List<String> recipients = new ArrayList<>();
		// The instanceof test makes sure the element was parsed as MultipleAddresses before the
		// typed second lookup uses it.
		if (packet.getExtension(MultipleAddresses.ELEMENT, MultipleAddresses.NAMESPACE) instanceof MultipleAddresses) {
			final MultipleAddresses addresses = packet.getExtension(MultipleAddresses.ELEMENT, MultipleAddresses.NAMESPACE);
			for (final MultipleAddresses.Address address : addresses.getAddressesOfType(MultipleAddresses.Type.ofrom)) {
				final String mail = address.getUri() == null ? null : address.getUri().replaceFirst("^mailto:", "");
				sender = mail == null ? null : address.getDescription() == null ? mail : address.getDescription() + " <" + mail + ">";
			}
			// To addresses come before cc addresses, each with its mailto: prefix cut, joined with
			// ", ". Other address types are not collected.
			for (final MultipleAddresses.Type type : new MultipleAddresses.Type[]{MultipleAddresses.Type.to, MultipleAddresses.Type.cc}) {
				for (final MultipleAddresses.Address address : addresses.getAddressesOfType(type)) {
					if (address.getUri() != null) {
						recipients.add(address.getUri().replaceFirst("^mailto:", ""));
					}
				}
			}
		}
		final Conversation conversation = mXmppConnectionService.findOrCreateEmailConversation(account, packet.getThread(),
				packet.getSubject(), sender, String.join(", ", recipients));
		// Duplicates are found by stanza id alone, with no sender check, unlike chat messages.
		for (final Message known : conversation.getMessages()) {
			if (packet.getStanzaId() != null && packet.getStanzaId().equals(known.getRemoteMsgId())) {
				return;
			}
		}
		// The conversation's email_from is set once, from the first e-mail whose sender is known,
		// and is not overwritten later.
		if (conversation.getAttribute("email_from") == null && sender != null) {
			conversation.setAttribute("email_from", sender);
			mXmppConnectionService.updateConversation(conversation);
		}
		final Message message = new Message(conversation, body, Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		message.setCounterpart(from);
		message.setRemoteMsgId(packet.getStanzaId());
		message.setRead(false);
		try {
			// The true counterpart is the bare address EmailAddressUtil pulls out of sender, read
			// as a jid. When Jid.of rejects it, the counterpart stays null.
			message.setTrueCounterpart(sender == null ? null : Jid.of(EmailAddressUtil.extractBareEmail(sender)));
		} catch (final IllegalArgumentException e) {
			message.setTrueCounterpart(null);
		}
		final JSONArray attachments = new JSONArray();
		// Only out-of-band elements parsed as generic elements and holding a url are kept. The
		// name is their desc, else the url's last path segment, else "attachment".
		for (final ExtensionElement element : packet.getExtensions("x", EmailSender.NAMESPACE_OOB)) {
			final StandardExtensionElement oob = element instanceof StandardExtensionElement ? (StandardExtensionElement) element : null;
			final String url = oob == null || oob.getFirstElement("url") == null ? null : oob.getFirstElement("url").getText();
			if (url != null) {
				final String name = oob.getFirstElement("desc") != null ? oob.getFirstElement("desc").getText() : Uri.parse(url).getLastPathSegment();
				attachments.put(new JSONObject(java.util.Map.of("url", url, "name", name == null ? "attachment" : name)));
			}
		}
		// The attachments are kept as a JSON array of url/name objects, or null when there are
		// none.
		message.emailAttachmentsJson = attachments.length() == 0 ? null : attachments.toString();
		mXmppConnectionService.addReceivedMessage(message);
	}

	/** A group invite: kept open until answered (the chat's join banner), and the room is asked for its description and rules. */
	private void invited(final Conversation conversation) {
		// The conversation's uuid is recorded as an open invite through MucRequestView.
		MucRequestView.updateInvites(mXmppConnectionService, conversation.getUuid(), true);
		mXmppConnectionService.retrieveCurrentMucSubState(conversation.getAccount(), conversation.getJid());
	}

	private static boolean sameSender(final Message message, final Jid from, final boolean group) {
		// Only received messages match, so this account's sent messages are never corrected or
		// retracted by another party. In a group the full room/nick must be equal; one-to-one any
		// resource of the same bare jid matches.
		return message.getStatus() == Message.STATUS_RECEIVED
				&& (group ? from.equals(message.getCounterpart()) : from.asBareJid().equals(message.getCounterpart().asBareJid()));
	}

	/** Sets (or, with no emoji, takes back) the sender's reaction to the message the reactions element names. */
	private void react(final Conversation conversation, final Jid from, final StandardExtensionElement reactions) {
		// The id may name a message's local uuid or its remote id.
		final String target = reactions.getAttributeValue("id");
		Jid reactor = from.asBareJid();
		if (conversation.getMode() == Conversation.MODE_MULTI) {
			final MucOptions.User user = conversation.getMucOptions().findUserByNick(from.getResource());
			// In a room the reactor is the occupant's bare real jid when known, else the full
			// room/nick jid, so the same person may be stored in either form.
			reactor = user != null && user.getRealJid() != null ? user.getRealJid().asBareJid() : from;
		}
		// Only the first matching message is changed, and when nothing matches the reaction is
		// dropped without notice.
		for (final Message message : conversation.getMessages()) {
			if (!message.getUuid().equals(target) && !target.equals(message.getRemoteMsgId())) {
				continue;
			}
			final List<StandardExtensionElement> emojis = reactions.getElements("reaction");
			if (emojis.isEmpty()) {
				message.removeReaction(reactor);
				mXmppConnectionService.databaseBackend.deleteReaction(reactor, message.getUuid());
			} else {
				// Only the first emoji is kept. The reactions table holds one row per message and
				// jid, so this insert replaces the reactor's earlier reaction there.
				final EmojiReaction reaction = new EmojiReaction(System.currentTimeMillis(), emojis.get(0).getText(), reactor);
				message.addReaction(reaction);
				mXmppConnectionService.databaseBackend.insertReaction(message.getUuid(), reaction);
			}
			mXmppConnectionService.updateConversationUi();
			return;
		}
	}
}
