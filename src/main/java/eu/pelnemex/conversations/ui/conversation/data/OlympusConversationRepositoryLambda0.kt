/*
 * Runs one of three message actions selected by classId, each first fetching the
 * XmppConnectionService through repository.serviceProvider and doing nothing when it is null.
 * Branch 0 resends an edited message under a new id. Branch 1 sends a calendar reply and marks the
 * original request as answered. Any other value toggles the current user's emoji reaction. Every
 * branch mutates the captured Message in place and always returns Unit, so callers get no signal
 * of whether any work happened.
 */
package eu.pelnemex.conversations.ui.conversation.data

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Conversational
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.generator.MessageGenerator
import eu.pelnemex.conversations.services.XmppConnectionService

import java.util.UUID

import rocks.xmpp.addr.Jid

/**
 * text is the new body in branch 0, the reply body in branch 1 and the emoji in the reaction
 * branch, where null means remove.
 */
class OlympusConversationRepositoryLambda0(
    private val repository: OlympusConversationRepository,
    private val message: Message,
    private val text: String?,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val s = text
        when (classId) {
            0 -> {
                val service = repository.serviceProvider.invoke() as XmppConnectionService?
                if (service != null) {
                    message.setBody(s)
                    // Order matters: the old uuid is stored in edited before a fresh random uuid
                    // replaces it, so the sent copy points at the message it corrects.
                    message.edited = message.uuid
                    message.uuid = UUID.randomUUID().toString()
                    service.sendMessage(message)
                }
                return Unit
            }
            1 -> {
                val service = repository.serviceProvider.invoke() as XmppConnectionService?
                if (service != null) {
                    // The reply is a new Message in the same conversation and with the same
                    // encryption, and it is sent before the original is touched.
                    val message1 = Message(message.conversation, s, message.encryption, 1)
                    var s1 = ""
                    message1.edited = ""
                    service.sendMessage(message1)
                    // A null original body leaves s1 empty, so the original's body becomes an
                    // empty string.
                    val body = message.getBody()
                    if (body != null) {
                        s1 = body
                    }
                    // Date is checked first, then time, then the generic marker; for example, a
                    // body containing moya.calendar.request.time becomes
                    // moya.calendar.request.success.time.
                    message.setBody(
                        if (s1.contains("moya.calendar.request.date", false))
                            s1.replace("moya.calendar.request.date", "moya.calendar.request.success.date")
                        else if (s1.contains("moya.calendar.request.time", false))
                            s1.replace("moya.calendar.request.time", "moya.calendar.request.success.time")
                        else
                            s1.replace("moya.calendar.request", "moya.calendar.request.success")
                    )
                    val uuid = message.uuid
                    val databaseBackend = service.databaseBackend
                    // The rewritten body is persisted only when both a database backend and a uuid
                    // exist; otherwise the change stays in memory.
                    if (databaseBackend != null && uuid != null) {
                        databaseBackend.updateMessage(message, uuid)
                    }
                }
                return Unit
            }
            else -> {
                val service = repository.serviceProvider.invoke() as XmppConnectionService?
                if (service != null) {
                    val conversation: Conversational = message.conversation
                    // Reactions apply only to a full Conversation; other Conversational types fall
                    // through with no effect and no UI refresh.
                    if (conversation is Conversation) {
                        val conversation1 = conversation
                        val account: Account = XmppConnectionService.requireAccount(conversation1)
                        val backend = service.requireDatabaseBackend()
                        val uuid = message.uuid
                        // A message without a uuid is skipped entirely, including the UI refresh.
                        if (uuid != null) {
                            var remoteMsgId = message.remoteMsgId
                            // Falls back to the local uuid as the id the reaction packet refers
                            // to.
                            if (remoteMsgId == null) {
                                remoteMsgId = uuid
                            }
                            val jid: Jid = account.requireJid().asBareJid()
                            if (s != null) {
                                val reaction = EmojiReaction.forCurrentUser(message.emojiReactions, jid)
                                // Choosing the same emoji again toggles it off: it is removed
                                // locally, deleted from the database and announced with a null
                                // reaction.
                                if (reaction != null && reaction.emoji == s) {
                                    message.removeReaction(jid)
                                    backend.deleteReaction(jid, uuid)
                                    service.sendMessagePacket(
                                        account,
                                        MessageGenerator.generateReaction(account, conversation1, remoteMsgId, null)
                                    )
                                } else {
                                    // A first or different emoji is stamped with the current time,
                                    // stored under the message uuid and sent.
                                    val reaction1 = EmojiReaction(System.currentTimeMillis(), s, jid)
                                    message.addReaction(reaction1)
                                    backend.insertReaction(uuid, reaction1)
                                    service.sendMessagePacket(
                                        account,
                                        MessageGenerator.generateReaction(account, conversation1, remoteMsgId, s)
                                    )
                                }
                            } else {
                                // A null text removes the user's reaction unconditionally, even
                                // when none is present.
                                message.removeReaction(jid)
                                backend.deleteReaction(jid, uuid)
                                service.sendMessagePacket(
                                    account,
                                    MessageGenerator.generateReaction(account, conversation1, remoteMsgId, null)
                                )
                            }
                            service.updateConversationUi()
                        }
                    }
                }
                return Unit
            }
        }
    }
}
