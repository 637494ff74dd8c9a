/*
 * Starts a video call by calling launchCall with "action_make_video_call" on the receiver
 * ConversationFragment and returns whatever launchCall returns.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MakeVideoCallAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        return (this.receiver as ConversationFragment).launchCall("action_make_video_call")
    }
}
