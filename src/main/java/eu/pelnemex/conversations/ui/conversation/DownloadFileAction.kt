/*
 * Asks the model's repository to download the file attached to one message; no refresh follows.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message

/** Handles file download requests. */
class DownloadFileAction(
    private val model: ConversationViewModel,
    private val message: Message,
) {
    fun run() {
        model.repository.downloadFile(message)
    }
}
