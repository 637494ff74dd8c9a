/*
 * Turns a batch of messages held back for an e-mail conversation into one outgoing message stanza.
 * When the account is online, it builds a chat message to the conversation's bare jid and sends
 * it. The message carries the subject, the thread id, an address list of the other participants,
 * the joined texts and one link element per file. Afterwards each message is marked sent or
 * unsent, depending on the outcome.
 */
package eu.pelnemex.conversations.services;

import android.util.Log;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.ui.conversation.EmailConversationSupport;
import eu.pelnemex.conversations.xmpp.XmppConnection;

import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jxmpp.jid.impl.JidCreate;

import java.util.List;

/**
 * Sends the messages an e-mail conversation's batch (EmailBatchManager) held back, once it is flushed:
 * as one mail, a message to the gateway with the thread's subject and thread id, the other participants'
 * addresses (XEP-0033, mailto: URIs), the texts as its body and each file's link (XEP-0066).
 */
public class EmailSender {

	/**
	 * Namespace of the out-of-band data element that carries a file's URL.
	 */
	public static final String NAMESPACE_OOB = "jabber:x:oob";

	private final XmppConnectionService mXmppConnectionService;

	public EmailSender(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	public void dispatchOutgoingBatch(final Conversation conversation, final List<Message> messages) {
		final XmppConnection connection = conversation.getAccount().getXmppConnection();
		int status = Message.STATUS_UNSEND;
		if (connection != null && connection.isOnline()) {
			// The stanza takes the uuid of the batch's last message as its id, so the batch must
			// not be empty.
			final MessageBuilder packet = StanzaBuilder.buildMessage(messages.get(messages.size() - 1).getUuid())
					.ofType(org.jivesoftware.smack.packet.Message.Type.chat);
			if (conversation.getAttribute("email_subject") != null) {
				packet.setSubject(conversation.getAttribute("email_subject"));
			}
			if (conversation.getEmailThreadId() != null) {
				packet.setThread(conversation.getEmailThreadId());
			}
			final MultipleAddresses addresses = new MultipleAddresses();
			for (final String address : EmailConversationSupport.otherAddresses(conversation)) {
				// Each other participant is added as a "to" address given only as a mailto URI,
				// with no jid or description.
				addresses.addAddress(MultipleAddresses.Type.to, null, null, null, false, "mailto:" + address);
			}
			final StringBuilder text = new StringBuilder();
			for (final Message message : messages) {
				if (message.isFileOrImage()) {
					// A file message's body holds its URL. Each file adds its own element instead
					// of becoming part of the text.
					packet.addExtension(StandardExtensionElement.builder("x", NAMESPACE_OOB)
							.addElement("url", message.getBody().trim()).build());
				} else {
					// Texts are joined with a blank line: "Hi" then "See you" give "Hi\n\nSee
					// you".
					text.append(text.length() == 0 ? "" : "\n\n").append(message.getBody());
				}
			}
			try {
				connection.sendMessagePacket(packet.to(JidCreate.from(conversation.getJid().asBareJid().toString()))
						.setBody(text.toString()).addExtension(addresses).build());
				// Reached only when sending threw nothing. Offline or failing, every message keeps
				// STATUS_UNSEND.
				status = Message.STATUS_SEND;
			} catch (final Exception e) {
				Log.d("moya", "could not send the e-mail of " + conversation.getUuid(), e);
			}
		}
		// unsent, they go into a batch again when the account is back online
		for (final Message message : messages) {
			mXmppConnectionService.markMessage(message, status, null);
		}
	}
}
