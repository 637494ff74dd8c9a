package eu.pelnemex.conversations.services;

import android.database.Cursor;

import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the stored text messages for query (every word of it, in any case), newest first, and puts the hits
 * (bound to their open conversations) into results; then tells callback.
 */
public class MessageSearchTask implements Runnable {

	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final XmppConnectionService service;
	private final String query;
	private final ArrayList<Message> results;
	private final ConversationViewModel.SearchCallback callback;

	public MessageSearchTask(final XmppConnectionService service, final String query, final ArrayList<Message> results,
	                         final ConversationViewModel.SearchCallback callback) {
		this.service = service;
		this.query = query;
		this.results = results;
		this.callback = callback;
	}

	@Override
	public void run() {
		final List<String> args = new ArrayList<>();
		final StringBuilder where = new StringBuilder(Message.TYPE + "=" + Message.TYPE_TEXT);
		for (final String word : query.trim().split("\\s+")) {
			if (!word.isEmpty()) {
				where.append(" and ").append(Message.BODY).append(" like ? escape '\\'");
				args.add("%" + word.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
			}
		}
		final ArrayList<Message> found = new ArrayList<>();
		if (!args.isEmpty()) {
			try (Cursor cursor = service.databaseBackend.getReadableDatabase().query(Message.TABLENAME, null, where.toString(),
					args.toArray(new String[0]), null, null, Message.TIME_SENT + " DESC", "200")) {
				while (cursor.moveToNext()) {
					final Conversation conversation = service.findConversationByUuid(cursor.getString(cursor.getColumnIndexOrThrow(Message.CONVERSATION)));
					if (conversation != null) {
						found.add(Message.fromCursor(cursor, conversation));
					}
				}
			} catch (final Exception e) {
				callback.onError(0);
				return;
			}
		}
		synchronized (results) {
			results.clear();
			results.addAll(found);
		}
		callback.onSuccess();
	}
}
