/*
 * Holds one search's results as three lists of rows, one list for each kind; the lists are kept as
 * given, not copied.
 */
package eu.pelnemex.conversations.entities;

import java.util.List;

/** What one search found: the matching chats, contacts and messages, each as result rows. */
public class SearchResult {
	public final List<SearchResultItem> conversations;
	public final List<SearchResultItem> contacts;
	public final List<SearchResultItem> messages;

	public SearchResult(final List<SearchResultItem> conversations, final List<SearchResultItem> contacts, final List<SearchResultItem> messages) {
		this.conversations = conversations;
		this.contacts = contacts;
		this.messages = messages;
	}
}
