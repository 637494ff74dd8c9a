/*
 * Sets options 3 and 2 on the conversation's contact, sends the contact to the server, then
 * refreshes the view model.
 */
package eu.pelnemex.conversations.ui

class PushContactAndRefresh(private val receiver: ConversationFragment) : () -> Unit {
    override fun invoke() {
        val activity = receiver.hostActivity
        // If the host activity, service, conversation or contact is missing, the whole action does
        // nothing; only the final refresh can be skipped on its own.
        if (activity != null) {
            val xmppConnectionService = activity.xmppConnectionService
            if (xmppConnectionService != null) {
                val conversation = receiver.conversation
                if (conversation != null) {
                    val contact = conversation.contact
                    if (contact != null) {
                        contact.setOption(3)
                        contact.setOption(2)
                        xmppConnectionService.pushContactToServer(contact)
                        val viewModel = receiver.viewModel
                        if (viewModel != null) {
                            viewModel.refresh()
                        }
                    }
                }
            }
        }
    }
}
