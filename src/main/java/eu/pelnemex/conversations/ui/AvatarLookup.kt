/*
 * Supplies the details screen with avatar data on demand. A classId of 0 yields the conversation's
 * avatar at getPixel(72), which is 48 * 3 / 2. Any other classId yields the avatar service itself.
 * Either case returns null while the activity lacks a conversation, service or avatar service.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.services.XmppConnectionService

class AvatarLookup(private val activity: ConferenceDetailsActivity, private val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val convo: Conversation = activity.conversation ?: return null
                val service: XmppConnectionService = activity.xmppConnectionService ?: return null
                val avatarService: AvatarService = service.mAvatarService ?: return null
                return avatarService[convo, activity.getPixel(ConferenceDetailsActivity.AVATAR_SIZE * 3 / 2), false]
            }
            else -> {
                val service = activity.xmppConnectionService
                return service?.mAvatarService
            }
        }
    }
}
