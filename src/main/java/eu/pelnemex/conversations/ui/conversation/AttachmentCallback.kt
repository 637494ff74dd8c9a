/*
 * Forwards the repository's attachment outcome to the owner on the main thread: an error shows a
 * toast for the given resource, and success calls onAttachmentSent.
 */
package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.ui.conversation.data.ConversationRepository

/** Repository-layer attachment callback. */
class AttachmentCallback(
    private val owner: AttachmentLaunchers,
) : ConversationRepository.AttachCallback {
    override fun onError(resId: Int) {
        owner.onMainThread { owner.toast(resId) }
    }

    override fun onSuccess() {
        owner.onMainThread { owner.onAttachmentSent() }
    }
}
