/*
 * Holds a group conversation together with the details activity showing it, so both travel as one
 * value and can be read back.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Conversation

/** The group whose subject the subject editor changes, and the details screen it was opened from. */
class ConferenceTarget(private val activity: ConferenceDetailsActivity, private val conversation: Conversation) {
    fun getActivity() = activity

    fun getConversation() = conversation
}
