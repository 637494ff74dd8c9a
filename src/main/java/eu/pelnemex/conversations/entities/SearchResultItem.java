/*
 * Describes one row of search results by its type, with only the fields that type needs.
 */
package eu.pelnemex.conversations.entities;

/** One row of the search results: a section header, a chat, a contact or a message hit. */
public class SearchResultItem {
	public final SearchResultType itemType;
	/** The chat the row opens, when there is one. */
	public final Conversational conversational;
	public final Contact contact;
	public final Message message;

	/**
	 * For header rows, which carry no chat, contact or message.
	 */
	public SearchResultItem(final SearchResultType itemType) {
		this(itemType, null, null, null);
	}

	public SearchResultItem(final SearchResultType itemType, final Conversational conversational, final Contact contact, final Message message) {
		this.itemType = itemType;
		this.conversational = conversational;
		this.contact = contact;
		this.message = message;
	}

	public enum SearchResultType {
		HEADER_CHATS, HEADER_CONTACTS, HEADER_MESSAGES, CHAT, CONTACT, MESSAGE_BODY_HIT, MESSAGE_ATTACHMENT_HIT
	}
}
