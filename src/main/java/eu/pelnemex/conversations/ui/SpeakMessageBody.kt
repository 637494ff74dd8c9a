/*
 * Reads a message's merged body aloud through the fragment's text-to-speech controller, and
 * creates and caches that controller on first use.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.TtsController

class SpeakMessageBody(private val receiver: ConversationFragment) : (Message) -> Unit {
    override fun invoke(message: Message) {
        val activity = receiver.hostActivity ?: return
        val text = message.mergedBody.toString().trim()
        // A blank or whitespace-only body returns here, before any controller is created.
        if (text.isEmpty()) return
        val controller = receiver.ttsController
            ?: TtsController(activity).also { receiver.ttsController = it }
        controller.speakIfReady(text)
    }
}
