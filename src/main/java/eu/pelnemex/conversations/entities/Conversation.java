package eu.pelnemex.conversations.entities;

import rocks.xmpp.addr.Jid;

/**
 * A chat with one contact (MODE_SINGLE) or a group (MODE_MULTI) of one account.
 */
public class Conversation extends AbstractEntity {

	public static final int MODE_MULTI = 1;
	public static final int MODE_SINGLE = 0;

	public static final int STATUS_AVAILABLE = 0;
	public static final int STATUS_ARCHIVED = 1;

	private final Account account;
	private final Jid contactJid;
	private final int mode;
	private int status = STATUS_AVAILABLE;
	private boolean read = true;

	public Conversation(final Account account, final Jid contactJid, final int mode) {
		this.uuid = java.util.UUID.randomUUID().toString();
		this.account = account;
		this.contactJid = contactJid;
		this.mode = mode;
	}

	public Account getAccount() {
		return account;
	}

	public Jid getContactJid() {
		return contactJid;
	}

	public int getMode() {
		return mode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public boolean isRead() {
		return read;
	}

	public void markRead() {
		this.read = true;
	}
}
