package eu.pelnemex.conversations.ui.reported

import rocks.xmpp.addr.Jid

/** The users reported in one group, and banning them from it. */
interface ReportedUsersRepository {
    suspend fun fetch(): List<ReportedUser>

    suspend fun ban(jid: Jid): BanResult
}

/** Olympus answered the reported-users request with an error status. */
class ReportedUsersHttpException(message: String) : Exception(message)

/** How a ban ended: the user is banned, the server refused, or the group is no longer open here. */
enum class BanResult { SUCCESS, FAILED, CONVERSATION_LOST }
