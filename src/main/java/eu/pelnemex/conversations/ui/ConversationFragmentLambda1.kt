/*
 * Wraps a conversation view model as a String-to-Unit function that passes each string to the
 * model's onSetWallpaper.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.conversation.ConversationViewModel

@Suppress("DEPRECATION")
internal class ConversationFragmentLambda1 : Function1<String, Unit> {
    override fun invoke(p1: String) {
        this.viewModel.onSetWallpaper(p1)
    }

    /**
     * Set only by the constructor.
     */
    private lateinit var viewModel: ConversationViewModel

    constructor(viewModel: ConversationViewModel) {
        this.viewModel = viewModel
    }
}
