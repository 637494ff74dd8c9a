/*
 * Like ShowBlockContactDialog, shows the block contact dialog only when both the host activity and
 * the conversation exist.
 */
package eu.pelnemex.conversations.ui

class ShowBlockContactDialogAgain(private val receiver: ConversationFragment) : () -> Unit {
    override fun invoke() {
        val activity = receiver.hostActivity
        if (activity != null) {
            val conversation = receiver.conversation
            if (conversation != null) {
                BlockContactDialog.show(activity, conversation)
            }
        }
    }
}
