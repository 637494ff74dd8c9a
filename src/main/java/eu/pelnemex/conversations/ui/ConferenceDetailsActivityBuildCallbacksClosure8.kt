/*
 * Turns a moderated-room switch into a "muc#roomconfig_moderatedroom" value of "1" or "0" in the
 * activity's shared changedGroupOptions bundle. It then pushes that whole bundle as room
 * configuration, with the activity as callback.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.services.XmppConnectionService
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConferenceDetailsActivityBuildCallbacksClosure8(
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
        // The value is stored even when the push below is skipped, so it stays in the bundle and
        // goes out with any later push of changedGroupOptions.
        activity.changedGroupOptions.putString("muc#roomconfig_moderatedroom", if (p1) "1" else "0")
        val conversation = activity.conversation
        if (conversation != null && activity.xmppConnectionService != null) {
            XmppConnectionService.pushConferenceConfiguration(conversation.account,
                conversation.contactJid, activity.changedGroupOptions, activity)
        }
    }

}
