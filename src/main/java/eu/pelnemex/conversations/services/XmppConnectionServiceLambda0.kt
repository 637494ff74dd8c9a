/*
 * Runs a database job for one conversation on behalf of the service, chosen by type. Type 0
 * deletes every stored message of the conversation inside one transaction and then saves the
 * conversation record. Any other type only saves the conversation record.
 */
package eu.pelnemex.conversations.services

import android.os.SystemClock
import eu.pelnemex.conversations.entities.Conversation

class XmppConnectionServiceLambda0(
    val outer: XmppConnectionService,
    val conversation: Conversation,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                val db = outer.requireDatabaseBackend()

                SystemClock.elapsedRealtime()
                val database = db.writableDatabase
                database.beginTransaction()
                val args = arrayOf(conversation.uuid)
                // The index rows go first because their subquery finds the uuids through the
                // messages table, so deleting messages first would leave those index rows
                // unmatched.
                database.delete(
                    "messages_index",
                    "uuid in (select uuid from messages where conversationUuid=?)",
                    args
                )
                database.delete(
                    "messages",
                    "conversationUuid=?",
                    args
                )
                database.setTransactionSuccessful()
                database.endTransaction()
                // This runs after the transaction has ended, so the conversation row is written
                // outside it.
                db.updateConversation(conversation)
            }

            else -> {
                val enableCrashReportSender = XmppConnectionService.IS_RUNNING
                outer.requireDatabaseBackend().updateConversation(conversation)
            }
        }
    }
}
