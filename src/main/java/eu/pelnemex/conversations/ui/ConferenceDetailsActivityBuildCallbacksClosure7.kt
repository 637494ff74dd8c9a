/*
 * Applies a chosen notification level to the activity's conversation by combining a mute deadline
 * with the "always_notify" attribute. It then saves the conversation through XmppConnectionService
 * and refreshes the view. Without a conversation or service nothing changes.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.muc.NotifyOption
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacksClosure7(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    xflags: Int
) :
    FunctionReferenceImpl(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    ), (NotifyOption) -> Unit {

    override fun invoke(p1: NotifyOption) {
        val activity = receiver as ConferenceDetailsActivity
        val conversation = activity.conversation
        if (conversation != null) {

                val xmppConnectionService = activity.xmppConnectionService
                if (xmppConnectionService != null) {

                    when (p1) {
                        NotifyOption.ALWAYS_NOTIFY -> {
                            // A muted-till value of 0 clears any mute, so ALWAYS_NOTIFY and
                            // NORMALLY_NOTIFY differ only in the attribute value.
                            conversation.setMutedTill(0)
                            conversation.setAttribute("always_notify", "true")
                        }
                        NotifyOption.NORMALLY_NOTIFY -> {
                            conversation.setMutedTill(0)
                            conversation.setAttribute("always_notify", "false")
                        }
                        // This branch leaves "always_notify" as it was and mutes until
                        // Long.MAX_VALUE, a deadline that never passes.
                        NotifyOption.NEVER_NOTIFY -> conversation.setMutedTill(Long.MAX_VALUE)
                    }

                    // This save runs after the branch for every option, and updateView follows it.
                    xmppConnectionService.updateConversation(conversation)

                    activity.updateView()
                }

        }
    }

}
