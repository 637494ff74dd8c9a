package eu.pelnemex.conversations.ui

/**
 * Dismisses the active emoji reaction dialog of the fragment.
 */
internal class DismissReactionDialog(private val receiver: ConversationFragment) : Function0<Unit> {
    /**
     * Routes the dismissal through the fragment, which owns the dialog.
     */
    override fun invoke(): Unit {
        receiver.dismissActiveReactionDialog()
    }
}
