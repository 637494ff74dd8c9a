/*
 * Loads the reports filed in one group conversation from the Olympus API, tallies them per
 * reported address and turns them into display rows, and bans an address by giving it the outcast
 * affiliation. Both public methods look up the connection service and conversation afresh on every
 * call, so a closed service or vanished conversation gives an empty list or CONVERSATION_LOST
 * instead of an error. Retrofit and XMPP callbacks are turned into suspend results with
 * suspendCancellableCoroutine, and the separate listener class decides the ban outcome.
 */
package eu.pelnemex.conversations.ui.reported

import android.graphics.Bitmap

import eu.pelnemex.conversations.binu.network.Services
import eu.pelnemex.conversations.binu.network.response.ReportUserResponse
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.MucOptions
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.utils.PhoneNumberFormatter

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rocks.xmpp.addr.Jid

/**
 * Production [ReportedUsersRepository]: calls Olympus `reportedUsers`, counts the reports per user,
 * and resolves each onto a [ReportedUser] for the room's current occupants. Participants that have
 * already left the room are skipped; the result is ordered most-reported first.
 */
class OlympusReportedUsersRepository(
    val serviceProvider: () -> XmppConnectionService?,
    val conversationUuid: String,
    val avatarSizePx: Int,
) : ReportedUsersRepository {

    /**
     * Returns an empty list before any network call when the service, first account, API
     * authorization or conversation is missing; HTTP and transport errors from awaitReportedUsers
     * are not caught here and reach the caller.
     */
    override suspend fun fetch(): List<ReportedUser> {
        val service = serviceProvider() ?: return emptyList()
        val account = AccountUtils.getFirst(service) ?: return emptyList()
        if (Account.isUnAuthorizedForAPICalls(account)) return emptyList()
        val conversation = service.findConversationByUuid(conversationUuid) ?: return emptyList()
        val room = conversation.contactJid.toEscapedString()
        val credentials = AccountUtils.credentials(account)
        val reports = awaitReportedUsers(room, credentials)

        // Insertion order is kept, and sortedByDescending is stable, so users with equal counts
        // stay in first-reported order; reports A, B, A give A=2 then B=1.
        val reportCounts =
            LinkedHashMap<String, Int>()
        for (report in reports) {
            // Reports with no reported address are not counted.
            val reported = report.reported ?: continue
            reportCounts[reported] = (reportCounts[reported] ?: 0) + 1
        }
        return reportCounts.mapNotNull { (reportedJid, count) ->
            val jid = Jid.of(reportedJid)
            // The resource part serves as the occupant id for the avatar lookup when the user is
            // not in the roster.
            val occupantId = jid.resource
            val participant = conversation.mucOptions.getParticipant(jid)
                ?: return@mapNotNull null
            // Resolve to the user's contact avatar and real name when they're someone you know
            // (occupant avatar + room nick otherwise).
            val contact = account.roster.getContact(jid)
            val avatar: Bitmap?
            val name: String?
            if (contact != null) {
                avatar = service.mAvatarService.get(contact, avatarSizePx, false)
                name = contact.displayName
            } else {
                avatar = service.mAvatarService.get(occupantId, null, avatarSizePx, false)
                name = participant.nick
            }
            ReportedUser(
                jid = jid,
                displayName = name ?: "",
                phoneNumber = PhoneNumberFormatter.format(jid.local),
                reportCount = count,
                avatar = avatar,
            )
        }.sortedByDescending { it.reportCount }
    }

    /** Bans jid from the group on the server (outcast affiliation). */
    override suspend fun ban(jid: Jid): BanResult {
        val service = serviceProvider() ?: return BanResult.CONVERSATION_LOST
        val conversation = service.findConversationByUuid(conversationUuid) ?: return BanResult.CONVERSATION_LOST
        // Stays suspended until the listener resumes it; no cancellation handler is registered
        // here.
        return suspendCancellableCoroutine { continuation ->
            service.changeAffiliationInConference(
                conversation,
                jid.asBareJid(),
                MucOptions.Affiliation.OUTCAST,
                OlympusReportedUsersRepositoryBanClosure2x1(conversation, continuation),
            )
        }
    }

    private suspend fun awaitReportedUsers(room: String, credentials: String): List<ReportUserResponse> =
        suspendCancellableCoroutine { continuation ->
            val call = Services.OLYMPUS.reportedUsers(room, credentials)
            call.enqueue(object : Callback<List<ReportUserResponse>> {
                override fun onResponse(
                    call: Call<List<ReportUserResponse>>,
                    response: Response<List<ReportUserResponse>>,
                ) {
                    val body = response.body()
                    // A successful status with a null body is treated as an error too; a 403, for
                    // example, fails with "reportedUsers HTTP 403".
                    if (response.isSuccessful && body != null) {
                        continuation.resume(body)
                    } else {
                        continuation.resumeWithException(
                            ReportedUsersHttpException("reportedUsers HTTP ${response.code()}")
                        )
                    }
                }

                override fun onFailure(call: Call<List<ReportUserResponse>>, t: Throwable) {
                    // Transport failures are rethrown unchanged to the suspended caller.
                    continuation.resumeWithException(t)
                }
            })
            // Cancelling the waiting coroutine cancels the in-flight HTTP call as well.
            continuation.invokeOnCancellation { call.cancel() }
        }
}
