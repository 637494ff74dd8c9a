/*
 * Builds intents that open ContactDetailsActivity with the view_contact action and the account and
 * contact addresses as string extras.
 */
package eu.pelnemex.conversations.ui

import android.content.Context
import android.content.Intent
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import rocks.xmpp.addr.Jid

/** Intents that open a contact's details. */
object Intents {
    fun createIntentForContact(context: Context, contact: Contact, forResult: Boolean): Intent =
        Intent(context, ContactDetailsActivity::class.java)
            .setAction("view_contact")
            .putExtra("account", contact.account.jid.asBareJid().toString())
            .putExtra("contact", contact.jid.toString())

    /**
     * Needs no Context because the component is set by class name in the nu.bi.moya package;
     * unlike createIntentForContact, it also reduces the contact's address to its bare form.
     */
    fun createIntentForUnknownContact(account: Account, jid: Jid): Intent =
        Intent("view_contact")
            .setClassName("nu.bi.moya", ContactDetailsActivity::class.java.name)
            .putExtra("account", account.jid.asBareJid().toString())
            .putExtra("contact", jid.asBareJid().toString())
}
