/*
 * Resolves the sender of a group chat message to a room participant, builds a display name and an
 * optional role label, and opens the participant sheet with the viewer's and sender's bare JIDs.
 * It returns early outside group chats, when the message has no counterpart, or for the viewer's
 * own messages.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Conversational
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.ui.participant.ParticipantSheetController

/**
 * Opens the participant sheet for the sender of a group chat message.
 */
internal class ShowParticipantSheet(private val receiver: ConversationFragment) : Function1<Message, Unit> {
    override fun invoke(message: Message) {
        val activity = receiver.hostActivity ?: return
        val conv = receiver.conversation ?: return
        if (conv.mode != Conversational.MODE_MULTI) return

        // The reaction dialog is dismissed before the message checks, so it closes even when no
        // sheet opens.
        receiver.dismissActiveReactionDialog()

        val c = message.conversation
        if (c !is Conversation || c.mode != Conversational.MODE_MULTI) return

        val muc = c.mucOptions
        val counterpart = message.counterpart ?: return
        // The message's own real JID is preferred; otherwise the room's mapping from the
        // counterpart is used.
        var trueJid = message.trueCounterpart ?: run {
            val truePart = muc.getTrueCounterpart(counterpart)
            truePart?.jid
        }

        val participant: MucOptions.User? = if (trueJid != null) {
            muc.getParticipant(trueJid.asBareJid())
                ?: muc.getTrueCounterpart(counterpart)
        } else {
            muc.getTrueCounterpart(counterpart)
        }

        val displayName: String = if (participant != null) {
            val jid = participant.jid
            // Name order: roster display name, then nickname, then bare JID, skipping empty
            // strings.
            c.account.roster.getContact(jid.asBareJid())?.displayName
                ?.takeIf { it.isNotEmpty() }
                ?: participant.nick
                    ?.takeIf { it.isNotEmpty() }
                ?: jid.asBareJid().toString()
        } else {
            // With no participant, the resource part of the counterpart JID is shown, or the whole
            // JID if it has none.
            counterpart.resource ?: counterpart.toString()
        }

        // Only the first two affiliations get a label
        val roleLabel = participant?.let { part ->
            val affiliation = part.affiliationValue
            when (affiliation.ordinal) {
                0, 1 -> activity.getString(affiliation.resId)
                else -> null
            }
        }

        val self = c.account.requireJid().asBareJid().toString()
        // Messages whose real JID equals the viewer's own bare JID open no sheet.
        if (trueJid != null && c.account.jid?.asBareJid() == trueJid.asBareJid()) {
            return
        }

        // An unknown real JID is passed as an empty string.
        val otherAccount = trueJid?.asBareJid()?.toString()
        ParticipantSheetController.show(
            activity,
            self,
            otherAccount ?: "",
            displayName,
            roleLabel,
            true,
            true,
        )
    }
}
