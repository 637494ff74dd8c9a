/*
 * Turns option 1 off on the shown conversation's account and hands the account to the connection
 * service.
 */
package eu.pelnemex.conversations.ui

class DisableAccountOption(private val receiver: ConversationFragment) : () -> Unit {
    override fun invoke() {
            val conversation = receiver.conversation
            if (conversation != null) {
                val account = conversation.account
                account.setOption(1, false)
                val activity = receiver.hostActivity
                // Without a host activity or service, the option stays changed on the account but
                // updateAccount is not called.
                if (activity != null) {
                    activity.xmppConnectionService?.updateAccount(account)
                }
            }
        }
    }
