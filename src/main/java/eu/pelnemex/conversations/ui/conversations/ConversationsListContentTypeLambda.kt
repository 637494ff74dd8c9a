/*
 * Gives every conversation row a null content type, though an index outside the list still throws.
 */
package eu.pelnemex.conversations.ui.conversations

import eu.pelnemex.conversations.entities.Conversation

internal class ConversationsListContentTypeLambda(private val conversations: List<Conversation>) :
    (Int) -> Any? {
      override fun invoke(index: Int): Any? {
        conversations.get(index)
        return null
      }
    }
