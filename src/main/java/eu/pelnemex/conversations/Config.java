/*
 * Holds app-wide constants and the e-mail addresses built from the app's settings. EMAIL_DOMAIN is
 * fixed once the class initialises. getEmailGateway asks AppConfig again on every call and falls
 * back to that fixed domain.
 */
package eu.pelnemex.conversations;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.utils.AppConfig;
import eu.pelnemex.conversations.xmpp.chatstate.ChatState;

/** App-wide constants. */
public final class Config {

	/** The chat state sent when a chat is opened or its input is empty. */
	public static final ChatState DEFAULT_CHATSTATE = ChatState.ACTIVE;

	/**
	 * The domain of the users' own e-mail addresses: the one set under "email_domain" in the app's
	 * settings when Config loads, else the users' XMPP domain.
	 */
	public static final String EMAIL_DOMAIN = AppConfig.baseUrl("email_domain", "messenger.example");

	/**
	 * Private so that the class cannot be instantiated.
	 */
	private Config() {
	}

	/** The help pages the profile's Help row opens. */
	public static final String HELP = "https://faq.messenger.example/doku.php?id=start";
	/**
	 * The e-mail gateway's XMPP address, which turns the e-mail conversations' messages into mail and
	 * back: the one set under "email_gateway" in the app's settings, else EMAIL_DOMAIN.
	 */
	public static String getEmailGateway() {
		return AppConfig.baseUrl("email_gateway", EMAIL_DOMAIN);
	}

	/** The account's own e-mail address: its user name at EMAIL_DOMAIN. */
	public static String getAccountEmailAddress(final Account account) {
		// A JID with local part user1 gives "user1@" followed by EMAIL_DOMAIN. The JID's domain is
		// ignored.
		return account.getJid().getLocal() + "@" + EMAIL_DOMAIN;
	}
}
