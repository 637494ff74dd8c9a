/*
 * Loads a conversation's state in the background. When doMessages is set, it reads all stored
 * messages into the conversation, refreshes the UI and then marks messages as loaded. When
 * mayInvite is set, it updates invites, adds an unread invite message if none exists and saves the
 * conversation.
 */
package eu.pelnemex.conversations.services

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.ui.widget.MucRequestView

class XmppConnectionServiceLambda18(
    val outer: XmppConnectionService,
    val doMessages: Boolean,
    val conversation: Conversation,
    val databaseBackend: DatabaseBackend,
    val mayInvite: Boolean
) : Runnable {

    override fun run() {
        val enableCrashReportSender = XmppConnectionService.IS_RUNNING
        if (doMessages) {
            conversation.addAll(
                databaseBackend.getMessages(
                    conversation,
                    -1L
                )
            )
            outer.updateConversationUi()
            // The loaded flag is set only after the messages have been added and the UI refreshed.
            conversation.messagesLoaded.set(true)
        }
        conversation.findMessagesWithFiles(NotificationServiceLambda0(outer, 3))

        if (mayInvite) {
            val uuid = conversation.uuid
            if (uuid != null) {
                MucRequestView.updateInvites(outer, uuid, true)
                if (!conversation.containsInviteMessage()
                ) {
                    conversation.add(
                        Message(
                            conversation,
                            0,
                            8,
                            null
                        ).also { it.read = false }
                    )
                }
            }
            // These two steps run whenever mayInvite is set, including when the uuid is null and
            // no invite work was done.
            conversation.dirty = false
            databaseBackend.updateConversation(conversation)
        }
    }
}
