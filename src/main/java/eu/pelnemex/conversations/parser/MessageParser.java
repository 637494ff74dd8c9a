package eu.pelnemex.conversations.parser;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.EmojiReaction;
import eu.pelnemex.conversations.utils.DeletedMessageUtils;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.generator.MessageGenerator;
import eu.pelnemex.conversations.services.XmppConnectionService;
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

import java.util.List;

import rocks.xmpp.addr.Jid;

/**
 * Reads each message stanza an account receives: chat and group messages are stored, receipts and
 * displayed markers move the status of the message they name, chat states go to the conversation,
 * and an invite to a group joins it.
 */
public class MessageParser implements OnMessagePacketReceived {

	private final XmppConnectionService mXmppConnectionService;

	public MessageParser(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	public void onMessagePacketReceived(final Account account, final org.jivesoftware.smack.packet.Message packet) {
		if (packet.getFrom() == null) {
			return;
		}
		final Jid from = Jid.of(packet.getFrom().toString());
		final String id = packet.getStanzaId();
		if (account.isBlocked(from)) {
			return;
		}
		if (packet.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			final org.jivesoftware.smack.packet.StanzaError error = packet.getError();
			mXmppConnectionService.markMessage(account, from, id, Message.STATUS_SEND_FAILED,
					error == null ? null : error.getDescriptiveText() != null ? error.getDescriptiveText() : error.getCondition().toString());
			return;
		}
		final DeliveryReceipt receipt = DeliveryReceipt.from(packet);
		if (receipt != null) {
			mXmppConnectionService.markMessage(account, from, receipt.getId(), Message.STATUS_SEND_RECEIVED);
		}
		final ChatMarkersElements.DisplayedExtension displayed = ChatMarkersElements.DisplayedExtension.from(packet);
		if (displayed != null) {
			mXmppConnectionService.markMessage(account, from, displayed.getId(), Message.STATUS_SEND_DISPLAYED);
		}
		final boolean group = packet.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat;
		final MUCUser mucUser = MUCUser.from(packet);
		final GroupChatInvitation direct = GroupChatInvitation.from(packet);
		if (!group && mucUser != null && mucUser.getInvite() != null) {
			// a mediated invite: the room passes on who asks
			final org.jxmpp.jid.Jid inviter = mucUser.getInvite().getFrom();
			if (inviter == null || !account.isBlocked(Jid.of(inviter.toString()))) {
				mXmppConnectionService.findOrCreateConversation(account, from.asBareJid(), true, true, true);
			}
			return;
		} else if (direct != null) {
			mXmppConnectionService.findOrCreateConversation(account, Jid.of(direct.getRoomAddress()), true, true, true);
			return;
		}
		final ChatStateExtension chatState = (ChatStateExtension) packet.getExtension(ChatStateExtension.NAMESPACE);
		final String body = packet.getBody();
		final boolean reaction = packet.hasExtension("reactions", MessageGenerator.NAMESPACE_REACTIONS);
		final StandardExtensionElement retract = packet.getExtension("retract", MessageGenerator.NAMESPACE_RETRACT);
		if (body == null && chatState == null && !reaction && retract == null) {
			return;
		}
		final Conversation conversation = mXmppConnectionService.findOrCreateConversation(account, from.asBareJid(), group, false, false);
		if (chatState != null) {
			conversation.mIncomingChatState = ChatState.parse(chatState.getChatState().name());
			final MucOptions.User occupant = group ? conversation.getMucOptions().findUserByNick(from.getResource()) : null;
			if (occupant != null && occupant.getRealJid() != null) {
				occupant.setChatState(conversation.mIncomingChatState);
			}
		}
		if (body == null && chatState != null) {
			mXmppConnectionService.updateConversationUi();
		}
		final MucOptions.User self = conversation.getMucOptions().getSelf();
		final boolean fromSelf = group && self != null && self.getNick().equals(from.getResource());
		final StandardExtensionElement reactions = packet.getExtension("reactions", MessageGenerator.NAMESPACE_REACTIONS);
		if (reactions != null && !fromSelf) {
			react(conversation, from, reactions);
			return;
		}
		if (retract != null) {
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
		for (final Message known : conversation.getMessages()) {
			if (id != null && id.equals(known.getRemoteMsgId()) && sameSender(known, from, group)) {
				return;
			}
		}
		final Message message = new Message(conversation, body, Message.ENCRYPTION_NONE, Message.STATUS_RECEIVED);
		message.setCounterpart(from);
		message.setRemoteMsgId(id);
		message.setRead(false);
		if (group) {
			final MucOptions.User user = conversation.getMucOptions().findUserByNick(from.getResource());
			message.setTrueCounterpart(user == null ? null : user.getRealJid());
		}
		mXmppConnectionService.addReceivedMessage(message);
		if (!group && id != null && DeliveryReceiptRequest.from(packet) != null) {
			mXmppConnectionService.sendMessagePacket(account, org.jivesoftware.smack.packet.StanzaBuilder.buildMessage()
					.to(packet.getFrom()).ofType(org.jivesoftware.smack.packet.Message.Type.chat)
					.addExtension(new DeliveryReceipt(id)).build());
		}
	}

	private static boolean sameSender(final Message message, final Jid from, final boolean group) {
		return message.getStatus() == Message.STATUS_RECEIVED
				&& (group ? from.equals(message.getCounterpart()) : from.asBareJid().equals(message.getCounterpart().asBareJid()));
	}

	/** Sets (or, with no emoji, takes back) the sender's reaction to the message the reactions element names. */
	private void react(final Conversation conversation, final Jid from, final StandardExtensionElement reactions) {
		final String target = reactions.getAttributeValue("id");
		Jid reactor = from.asBareJid();
		if (conversation.getMode() == Conversation.MODE_MULTI) {
			final MucOptions.User user = conversation.getMucOptions().findUserByNick(from.getResource());
			reactor = user != null && user.getRealJid() != null ? user.getRealJid().asBareJid() : from;
		}
		for (final Message message : conversation.getMessages()) {
			if (!message.getUuid().equals(target) && !target.equals(message.getRemoteMsgId())) {
				continue;
			}
			final List<StandardExtensionElement> emojis = reactions.getElements("reaction");
			if (emojis.isEmpty()) {
				message.removeReaction(reactor);
				mXmppConnectionService.databaseBackend.deleteReaction(reactor, message.getUuid());
			} else {
				final EmojiReaction reaction = new EmojiReaction(System.currentTimeMillis(), emojis.get(0).getText(), reactor);
				message.addReaction(reaction);
				mXmppConnectionService.databaseBackend.insertReaction(message.getUuid(), reaction);
			}
			mXmppConnectionService.updateConversationUi();
			return;
		}
	}
}
