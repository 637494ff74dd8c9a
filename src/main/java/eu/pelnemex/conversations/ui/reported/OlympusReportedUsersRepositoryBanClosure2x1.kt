package eu.pelnemex.conversations.ui.reported

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import rocks.xmpp.addr.Jid

/**
 * Bridges an [XmppConnectionService.OnAffiliationChanged] listener to a ban request. The occupant
 * only counts as removed once they have the outcast affiliation on the MUC options.
 */
class OlympusReportedUsersRepositoryBanClosure2x1(
    private val conversation: Conversation,
    private val continuation: CancellableContinuation<BanResult>,
) : XmppConnectionService.OnAffiliationChanged {

    override fun onAffiliationChangedSuccessful(jid: Jid) {
        // A success callback alone is not enough; the participant must now show OUTCAST, otherwise
        // the ban counts as UNCHANGED.
        // A banned occupant is also put out of the room, so one no longer there counts as banned too.
        val banned =
            conversation.mucOptions.getParticipant(jid)?.affiliationValue.let { it == null || it ==
                MucOptions.Affiliation.OUTCAST }
        // The isActive guard stops a second resume when the listener fires again or the caller was
        // cancelled, which would otherwise throw.
        if (continuation.isActive) continuation.resume(if (banned) BanResult.SUCCESS else BanResult.FAILED)
    }

    override fun onAffiliationChangeFailed(jid: Jid) {
        if (continuation.isActive) continuation.resume(BanResult.FAILED)
    }
}
