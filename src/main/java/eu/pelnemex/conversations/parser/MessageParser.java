package eu.pelnemex.conversations.parser;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.OnMessagePacketReceived;
import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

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
			mXmppConnectionService.markMessage(account, from, id, Message.STATUS_SEND_FAILED);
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
		if (body == null && chatState == null) {
			return;
		}
		final Conversation conversation = mXmppConnectionService.findOrCreateConversation(account, from.asBareJid(), group, false, false);
		if (chatState != null) {
			conversation.mIncomingChatState = ChatState.parse(chatState.getChatState().name());
		}
		if (body == null) {
			mXmppConnectionService.updateConversationUi();
			return;
		}
		final MucOptions.User self = conversation.getMucOptions().getSelf();
		if (group && self != null && self.getNick().equals(from.getResource())) {
			// the room reflects what this account sent: the room has it
			mXmppConnectionService.markMessage(account, from, id, Message.STATUS_SEND_RECEIVED);
			return;
		}
		for (final Message known : conversation.getMessages()) {
			if (id != null && id.equals(known.getRemoteMsgId()) && from.equals(known.getCounterpart())) {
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
}
