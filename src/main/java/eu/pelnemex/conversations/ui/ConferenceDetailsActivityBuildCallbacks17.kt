/*
 * Runs one participant menu action in a room for the participant held in a ParticipantUi. The
 * branch is chosen by the action's ordinal, not its name. It needs both the current conversation
 * and the connection service, and otherwise returns Unit without acting. The branches open a
 * private chat or contact details, send an invitation message, report, invite, change affiliation,
 * remove or ban, or copy the phone number. Reordering the constants of ParticipantMenuAction would
 * remap these branches without any error.
 */
package eu.pelnemex.conversations.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.ui.muc.ParticipantMenuAction
import eu.pelnemex.conversations.ui.muc.ParticipantUi
import eu.pelnemex.conversations.utils.PhoneNumberFormatter

import kotlin.jvm.internal.FunctionReferenceImpl

import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacks17(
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
    (Any?, Any?) -> Any? {
    /**
     * p0 must be a ParticipantUi and p1 a ParticipantMenuAction. The casts run before the null
     * checks, so a wrong type throws ClassCastException even when there is no conversation.
     */
    override fun invoke(
        p0: Any?,
        p1: Any?
    ): Any? {
        val ui = p0 as ParticipantUi
        val action = p1 as ParticipantMenuAction
        val facility = receiver as ConferenceDetailsActivity
        val cn = facility.conversation
        if (cn != null) {
            val xmpp = facility.xmppConnectionService
            if (xmpp != null) {
                val participant = ui.participant
                val jidX = participant.jid
                val contact = ui.contact
                when (action.ordinal) {
                    // Opens or creates a conversation on the room's account with the participant's
                    // bare address, so the room resource is dropped.
                    0 -> facility.switchToConversation(
                        xmpp.findOrCreateConversation(
                            cn.account,
                            jidX.asBareJid(), false, false, true
                        )
                    )

                    // With no roster contact this action does nothing.
                    1 -> {
                        if (contact != null) facility.switchToContactDetails(contact)
                    }

                    2 -> {
                        val nick = participant.nick
                        // This branch sends through requireXmppService rather than the
                        // null-checked xmpp reference. It needs both a roster contact and a room
                        // nick. The message goes to the room address with the nick as resource,
                        // while trueCounterpart carries the contact's own address.
                        if (contact != null && nick != null) facility.requireXmppService()
                            .sendMessage(
                                Message(
                                    cn,
                                    "http://messenger.example/private-chat-invite",
                                    0,
                                    1
                                ).apply {
                                    type = 4
                                    counterpart = cn.contactJid.withResource(nick)
                                    trueCounterpart = contact.jid
                                }
                            )
                    }

                    3 -> facility.reportUser(
                        cn, jidX
                    )

                    4 -> {
                        // A participant whose affiliation rank is 2 or more gets directInvite; a
                        // lower rank goes through invite.
                        if (participant.affiliationValue.rank >= 2) xmpp.directInvite(
                            cn, jidX
                        )
                        else xmpp.invite(cn, jidX)
                    }

                    5 -> xmpp.changeAffiliationInConference(
                        cn,
                        jidX, MucOptions.Affiliation.ADMIN, facility
                    )

                    // Ordinals 6 and 8 both set MEMBER, so two menu entries lead to the same
                    // change.
                    6, 8 -> xmpp.changeAffiliationInConference(
                        cn,
                        jidX, MucOptions.Affiliation.MEMBER, facility
                    )

                    7 -> xmpp.changeAffiliationInConference(
                        cn,
                        jidX, MucOptions.Affiliation.OWNER, facility
                    )

                    9 -> {
                        // In a members-only room, removal sets the affiliation to NONE at once
                        // with no prompt. In any other room a confirmation dialog comes first, and
                        // the ban runs only from its positive button.
                        if (cn.mucOptions
                                .membersOnly()
                        ) xmpp.changeAffiliationInConference(
                            cn,
                            jidX, MucOptions.Affiliation.NONE, facility
                        )
                        else {
                            // Without a roster contact, the dialog names the participant by the
                            // formatted local part of the address.
                            val displayName = if (contact != null) contact.displayName
                            else PhoneNumberFormatter.format(jidX.local)
                            val alert = ThemedAlertDialog.Builder(facility)
                            alert.setTitle(R.string.ban_from_conference)
                            alert.setMessage(
                                facility.getString(
                                    R.string.removing_from_public_conference, displayName
                                )
                            )
                            alert.setNegativeButton(R.string.cancel)
                            alert.setPositiveButton(
                                R.string.ban_now,
                                XmppActivityDialogClickListener(
                                    xmpp, cn, jidX, facility, 1
                                )
                            )
                            alert.create()
                                .show()
                        }
                    }

                    10 -> {
                        // If the clipboard service is missing or is not a ClipboardManager, both
                        // the copy and the toast are skipped.
                        val clipboardManager = facility.getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as? ClipboardManager
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(
                                ClipData.newPlainText(
                                    "muc_participant_phone",
                                    PhoneNumberFormatter.format(jidX.local)
                                )
                            )
                            Toast.makeText(
                                facility,
                                facility.getString(R.string.phonenumber_copied_to_clipboard),
                                0
                            )
                                .show()
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        // Returns Unit on every path that does not throw, including when the conversation or
        // service is missing.
        return Unit
    }
}
