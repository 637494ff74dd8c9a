/*
 * Runs one of two click actions on a shared vCard. Viewing hands the card to VCardActivity.
 * Opening a chat takes the first phone number and normalizes it. It then looks for a visible
 * roster contact of the first account whose local part equals that number, then one whose local
 * part overlaps it, and otherwise builds a new address on a fixed domain. Finally it switches to
 * the found or created conversation for that bare address.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.content.Context
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.ui.VCardActivity
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.utils.VCardInfo
import rocks.xmpp.addr.Jid

/**
 * Click actions for a shared vCard: open the contact card, or open a chat with the contact
 * matching the card's first phone number.
 */
class VCardMessageContentLambda0 private constructor(
    private val kind: Kind,
    private val info: VCardInfo?,
    private val my: Context,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            Kind.VIEW_CONTACT -> info?.let { VCardActivity.startFromVCardInfo(my, it) }
            Kind.OPEN_CHAT -> {
                // Each early return below ends the action with no feedback. The context must be an
                // XmppActivity with a connection service and an account, and the card must hold at
                // least one phone.
                val act = my as? XmppActivity ?: return
                val card = info ?: return
                // Phones are flattened in vCard order, so only the first phone of the first vCard
                // that has any is used.
                val phone = card.vCards.flatMap { it.phones }.firstOrNull() ?: return
                val conn = act.xmppConnectionService ?: return
                val acc = AccountUtils.getFirst(conn) ?: return
                // If normalization throws, the raw phone text is used unchanged.
                val number = try {
                    PhoneNumberUtilWrapper.normalize(act, phone.text)
                } catch (e: Exception) {
                    phone.text
                }
                var jid: Jid? = null
                if (!number.isNullOrEmpty()) {
                    // An exact match on the local part wins; otherwise the first contact whose local
                    // part and the number end with one another, else a new address for the number.
                    var partialMatch: Jid? = null
                    for (contact in acc.roster.contacts) {
                        val contactJid = contact.jid
                        val local = contactJid.local
                        if (contact.showInRoster() && !local.isNullOrEmpty()) {
                            if (number == local) {
                                jid = contactJid.asBareJid()
                                break
                            }
                            // For example, the number 4412345 and the local part 12345 overlap
                            // here. Only the first such contact is kept, and a later exact match
                            // still replaces it.
                            if (partialMatch == null && (number.endsWith(local) || local.endsWith(number))) {
                                partialMatch = contactJid.asBareJid()
                            }
                        }
                    }
                    if (jid == null) {
                        jid = partialMatch ?: Jid.of(number, "messenger.example", null)
                    }
                }
                if (jid != null) {
                    act.switchToConversation(conn.findOrCreateConversation(acc, jid, false, false, true))
                }
            }
        }
    }

    private enum class Kind { VIEW_CONTACT, OPEN_CHAT }

    /**
     * The two public constructors differ only in parameter order: info first gives VIEW_CONTACT,
     * and context first gives OPEN_CHAT.
     */
    constructor(info: VCardInfo?, my: Context) : this(Kind.VIEW_CONTACT, info, my)

    constructor(my: Context, info: VCardInfo?) : this(Kind.OPEN_CHAT, info, my)
}
