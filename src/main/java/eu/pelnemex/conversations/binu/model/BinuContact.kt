/*
 * A ListItem for a phone-book entry with a name and number but no address.
 */
package eu.pelnemex.conversations.binu.model

import eu.pelnemex.conversations.entities.ListItem
import rocks.xmpp.addr.Jid

/** A phone-book contact whose number is not in the roster: listed by name and number, with no address. */
class BinuContact : ListItem {
    var name: String? = null
    var number: String? = null

    override fun getDisplayName(): String? = name

    /**
     * Always null, so code that lists items has to cope with an entry that has no JID.
     */
    override fun getJid(): Jid? = null

    /**
     * A fixed type tag that sets these entries apart from other ListItems.
     */
    override fun getType(): String = "BINU"
}
