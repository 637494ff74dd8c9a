/*
 * Fetches the item at the index but discards it and returns null.
 */
package eu.pelnemex.conversations.ui.reactions

class EmojiSearchSheetEmojiSearchContentLambdaInlinedItemsDefaultClosure7x0x0x3(val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
