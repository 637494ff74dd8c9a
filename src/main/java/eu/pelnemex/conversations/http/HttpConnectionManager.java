/*
 * Creates a download for a file message and attaches it to the message, so the UI can show and
 * start it.
 */
package eu.pelnemex.conversations.http;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.services.XmppConnectionService;

import okhttp3.OkHttpClient;

/** Starts the HTTP downloads of file messages. */
public class HttpConnectionManager {

	final XmppConnectionService mXmppConnectionService;
	/**
	 * One client is shared by all downloads this manager creates.
	 */
	final OkHttpClient client = new OkHttpClient();

	public HttpConnectionManager(final XmppConnectionService service) {
		this.mXmppConnectionService = service;
	}

	/** Attaches a download of message's link to it; it starts at once when interactive (the user asked). */
	public void createNewDownloadConnection(final Message message, final boolean interactive) {
		// The download is attached before starting, so the message already shows its transfer
		// state when start() updates the UI.
		final HttpDownloadConnection connection = new HttpDownloadConnection(this, message);
		message.setTransferable(connection);
		if (interactive) {
			connection.start();
		}
		// Also called for non-interactive downloads, so the offer shows up even though nothing has
		// started yet.
		mXmppConnectionService.updateConversationUi();
	}
}
