/*
 * Opens the participant sheet for a participant tapped in the room list. It passes the account's
 * bare address, the participant's bare address, a display name, an optional affiliation label and
 * a flag that is true unless the participant is the user's own account. Without a current
 * conversation nothing opens.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.muc.ParticipantUi
import eu.pelnemex.conversations.ui.participant.ParticipantSheetController

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacks18(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags
),
    (Any?) -> Any? {
    override fun invoke(p0: Any?): Unit {
        val ui = p0 as ParticipantUi
        val facility = receiver as ConferenceDetailsActivity
        val conv = facility.conversation

        if (conv != null) {
            val participant = ui.participant
            val account = conv.account
            val acct = account.requireJid()
                .asBareJid()
                .toString()
            val jid = participant.jid
            val contactJid = jid.asBareJid()
                .toString()

            // The lookup uses the participant's bare address. Examples: a contact whose name is
            // empty and a nick "guest1" give "guest1"; no contact and a null or empty nick give
            // the bare address string.
            val ct = account.roster
                .getContact(jid.asBareJid())
            // Prefer the contact's name, then the room nick, then the bare address
            val name = ct
                ?.displayName
                ?.ifEmpty { null }
                ?: (participant.nick ?: "")
                    .ifEmpty { contactJid }
            val affiliationValue = participant.affiliationValue

            // Only the first two affiliations are labelled in the sheet
            val labelResId = when (affiliationValue.ordinal) {
                0, 1 -> affiliationValue.resId
                else -> null
            }
            // For any affiliation without a label this stays null, and null is passed to the sheet
            // instead of text.
            val affiliation = when (labelResId) {
                null -> null
                else -> facility.getString(labelResId)
            }
            // Comparing bare addresses ignores resources. A null account jid makes the comparison
            // unequal, so the flag becomes true. The same value fills both of the last two
            // parameters.
            val userMuc = account.jid?.asBareJid() != jid.asBareJid()
            ParticipantSheetController.show(
                facility, acct,
                contactJid, name, affiliation,
                userMuc, userMuc
            )
        }
    }
}
