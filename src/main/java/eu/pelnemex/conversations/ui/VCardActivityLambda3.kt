/*
 * Implements a one-argument callback whose behaviour is chosen by classId. Case 0 stores the
 * Boolean argument into the selection map under key intArg, which is how each phone row records
 * its checkbox. The other cases look up an avatar for a message or a conversation, passing intArg
 * along.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.XmppConnectionService

// Several callbacks share this class; classId selects which body runs.
class VCardActivityLambda3(
    @JvmField val target: Any?,
    @JvmField val intArg: Int,
    @JvmField val classId: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val selection = target as SnapshotStateMap<Any?, Any?>
                val checked = arg as Boolean
                selection[intArg] = checked
                return Unit
            }
            1 -> {
                val fragment = target as ConversationFragment
                val message = arg as Message
                val service: XmppConnectionService? = fragment.hostActivity?.xmppConnectionService
                // The result is null when the host activity, its connection service or the avatar
                // service is null.
                return service?.mAvatarService?.get(message, intArg)
            }
            else -> {
                val fragment = target as ConversationFragment
                val conversation = arg as Conversation
                val service: XmppConnectionService? = fragment.hostActivity?.xmppConnectionService
                return service?.mAvatarService?.get(conversation, intArg, false)
            }
        }
    }
}
