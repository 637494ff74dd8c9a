package eu.pelnemex.conversations.services;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;

import java.util.List;

/** Sends the messages an e-mail conversation's batch (EmailBatchManager) held back, once it is flushed. */
public class EmailSender {

	private final XmppConnectionService mXmppConnectionService;

	public EmailSender(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	public void dispatchOutgoingBatch(final Conversation conversation, final List<Message> messages) {
		for (final Message message : messages) {
			mXmppConnectionService.resendMessage(message);
		}
	}
}
