/*
 * Writes the members-only setting into changedGroupOptions, storing true as "0" and false as "1".
 * It then pushes the bundle as room configuration with the activity as callback. Before the push
 * it may update affiliations through XmppConnectionService.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.services.XmppConnectionService
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacksClosure9(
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
    ), (Boolean) -> Any? {
    override fun invoke(p1: Boolean) {
        val activity = receiver as ConferenceDetailsActivity
        // As with the moderated flag, this value stays in the shared bundle even when there is no
        // conversation or service.
        activity.changedGroupOptions.putString("muc#roomconfig_membersonly", if (p1) "0" else "1")
        val conversation = activity.conversation
        if (conversation != null) {
            val xmppConnectionService = activity.xmppConnectionService
            if (xmppConnectionService != null) {
                // update affiliations when turning members only on
                if(!conversation.mucOptions.membersOnly() && !p1) {
                    xmppConnectionService.changeAffiliationsInConference(conversation)
                }
                XmppConnectionService.pushConferenceConfiguration(conversation.account,
                    conversation.contactJid,
                    activity.changedGroupOptions,
                    activity)
            }
        }
    }

}
