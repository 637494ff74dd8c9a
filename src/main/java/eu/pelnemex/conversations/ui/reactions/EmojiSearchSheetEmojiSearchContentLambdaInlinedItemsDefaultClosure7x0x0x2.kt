/*
 * Maps any index to a thrown NullPointerException instead of a value.
 */
package eu.pelnemex.conversations.ui.reactions

class EmojiSearchSheetEmojiSearchContentLambdaInlinedItemsDefaultClosure7x0x0x2 : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        throw NullPointerException()
    }
}
