package eu.pelnemex.conversations;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

/** App-wide constants. */
public final class Config {

	/** The chat state sent when a chat is opened or its input is empty. */
	public static final ChatState DEFAULT_CHATSTATE = ChatState.ACTIVE;

	private Config() {
	}

	/** The account's own address, as e-mail conversations name it (its bare jid). */
	public static String getAccountEmailAddress(final Account account) {
		return account.getJid().asBareJid().toString();
	}
}
