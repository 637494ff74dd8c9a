package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel

/**
 * Forwards a tap on the scroll-to-bottom button to the view model.
 */
internal class ScrollToBottomClicked(private val receiver: ConversationViewModel) : Function0<Unit> {
    /**
     * Carries no logic of its own; the view model decides what scrolling to the bottom means.
     */
    override fun invoke(): Unit {
        receiver.onScrollToBottomClicked()
    }
}
