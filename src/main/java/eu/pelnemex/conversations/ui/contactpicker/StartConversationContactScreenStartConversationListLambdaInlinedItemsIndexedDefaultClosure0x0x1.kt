package eu.pelnemex.conversations.ui.contactpicker

import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.ui.conversation.messages.VCardMessageContentLambda5

// Builds the list key from the index and the item at that index
class StartConversationContactScreenStartConversationListLambdaInlinedItemsIndexedDefaultClosure0x0x1(
    val key: VCardMessageContentLambda5,
    val items: List<ListItem>,
) : Function1<Int, Any> {
    /**
     * Throws for an index outside items, so items must be the same list the lazy column was sized
     * from.
     */
    override fun invoke(index: Int): Any {
        val item = items.get(index)
        return key.invoke(index, item)
    }
}
