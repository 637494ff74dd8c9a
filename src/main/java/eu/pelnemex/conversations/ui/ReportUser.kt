/*
 * Reports the contact of the shown conversation through the host activity, and does nothing when
 * the activity, conversation or contact JID is missing.
 */
package eu.pelnemex.conversations.ui

class ReportUser(private val receiver: ConversationFragment) : () -> Unit {
    override fun invoke() {
        val activity = receiver.hostActivity
        if (activity != null) {
            val conversation = receiver.conversation
            val jid = conversation?.contact?.jid
            if (conversation != null && jid != null) {
                activity.reportUser(conversation, jid)
            }
        }
    }
}
