/*
 * Wraps the fragment's hideChat call as a no-argument callback function.
 */
package eu.pelnemex.conversations.ui

internal class HideChat(private val receiver: ConversationFragment) : Function0<Unit> {
    override fun invoke() {
        receiver.hideChat()
    }
}
