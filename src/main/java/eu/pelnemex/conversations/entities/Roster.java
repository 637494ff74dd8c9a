/*
 * Holds one account's contacts keyed by bare jid in a concurrent map, so every lookup gives the
 * same Contact for the same bare address and each Contact is tied to this account.
 */
package eu.pelnemex.conversations.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rocks.xmpp.addr.Jid;

/** The contacts of one account, by bare jid. */
public class Roster {

	private final Account account;
	private final Map<Jid, Contact> contacts = new ConcurrentHashMap<>();

	public Roster(final Account account) {
		this.account = account;
	}

	/** The contact with jid (compared bare); made and added when it isn't there yet. */
	public Contact getContact(final Jid jid) {
		// computeIfAbsent is atomic on this map, so two threads asking for the same jid get one
		// Contact. "alice@host/phone" and "alice@host" share one entry.
		return contacts.computeIfAbsent(jid.asBareJid(), bare -> {
			final Contact contact = new Contact(bare);
			contact.setAccount(account);
			return contact;
		});
	}

	public void initContact(final Contact contact) {
		contact.setAccount(account);
		// Replaces any contact already held for that bare jid.
		contacts.put(contact.getJid().asBareJid(), contact);
	}

	public List<Contact> getContacts() {
		return new ArrayList<>(contacts.values());
	}
}
