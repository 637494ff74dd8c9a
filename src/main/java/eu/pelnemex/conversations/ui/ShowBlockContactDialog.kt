/*
 * Opens the block contact dialog for the fragment's conversation through the host activity;
 * without either of them, nothing is shown.
 */
package eu.pelnemex.conversations.ui

class ShowBlockContactDialog(private val receiver: ConversationFragment) : () -> Unit {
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
