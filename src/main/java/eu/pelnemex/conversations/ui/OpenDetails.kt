/*
 * Wraps the fragment's openDetails call as a no-argument callback function.
 */
package eu.pelnemex.conversations.ui

internal class OpenDetails(private val receiver: ConversationFragment) : Function0<Unit> {
    override fun invoke() {
        receiver.openDetails()
    }
}
