/*
 * Builds message stanzas for retracting a message and for reactions. deleteMessage sends its
 * stanza at once through the service, while generateReaction only returns the packet for the
 * caller to send.
 */
package eu.pelnemex.conversations.generator;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversational;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.xmpp.stanzas.Element;
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket;
import rocks.xmpp.addr.Jid;

/** Builds the message stanzas the app sends by hand. */
public final class MessageGenerator {

	/**
	 * Namespace of the reactions element, also used by code that reads incoming reactions.
	 */
	public static final String NAMESPACE_REACTIONS = "urn:xmpp:reactions:0";

	public static final String NAMESPACE_RETRACT = "urn:xmpp:message-retract:1";

	private final XmppConnectionService mXmppConnectionService;

	public MessageGenerator(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	/** Tells to that this account deleted its message with id (a retraction, XEP-0424). */
	public void deleteMessage(final Jid to, final Account account, final String id) {
		final MessagePacket packet = new MessagePacket();
		// The recipient is the bare jid, and the type is always chat.
		packet.setTo(to.asBareJid());
		packet.setType(MessagePacket.TYPE_CHAT);
		// Each stanza gets a fresh random id; the id of the message being retracted goes in the
		// retract element instead.
		packet.setId(java.util.UUID.randomUUID().toString());
		packet.addChild("retract", NAMESPACE_RETRACT).setAttribute("id", id);
		// The store hint (XEP-0334) asks the server to archive this stanza, which otherwise has no
		// body.
		packet.addChild("store", "urn:xmpp:hints");
		mXmppConnectionService.sendMessagePacket(account, packet);
	}

	/** A reaction (XEP-0444) to the message with id; a null emoji takes this account's reaction back. */
	public static MessagePacket generateReaction(final Account account, final Conversational conversation, final String id,
	                                             final String emoji) {
		final MessagePacket packet = new MessagePacket();
		packet.setTo(conversation.getJid().asBareJid());
		// Group chats need type groupchat so the room passes the reaction to every occupant.
		packet.setType(conversation.getMode() == Conversational.MODE_MULTI ? MessagePacket.TYPE_GROUPCHAT : MessagePacket.TYPE_CHAT);
		packet.setId(java.util.UUID.randomUUID().toString());
		final Element reactions = packet.addChild("reactions", NAMESPACE_REACTIONS);
		reactions.setAttribute("id", id);
		// XEP-0444 treats each reactions element as this sender's full set, so an element with no
		// reaction clears it.
		if (emoji != null) {
			reactions.addChild("reaction").setContent(emoji);
		}
		packet.addChild("store", "urn:xmpp:hints");
		return packet;
	}
}
