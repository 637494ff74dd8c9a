/*
 * Turns a row index into its lazy-list key by handing the conversation at that index to the key
 * selector.
 */
package eu.pelnemex.conversations.ui.conversations

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.utils.MessageUtilsLambda0

internal class ConversationsListKeyLambda(
    private val keySelector: MessageUtilsLambda0,
    private val conversations: List<Conversation>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return keySelector.invoke(conversations.get(index))
    }
}
