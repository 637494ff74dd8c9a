package eu.pelnemex.conversations.ui.contactpicker

import eu.pelnemex.conversations.entities.ListItem

// Content type of every list entry is null
class StartConversationContactScreenStartConversationListLambdaInlinedItemsIndexedDefaultClosure0x0x2(
    val items: List<ListItem>,
) : Function1<Int, Any?> {
    /**
     * The lookup throws on a stale index even though the result is discarded, matching the key
     * closure.
     */
    override fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
