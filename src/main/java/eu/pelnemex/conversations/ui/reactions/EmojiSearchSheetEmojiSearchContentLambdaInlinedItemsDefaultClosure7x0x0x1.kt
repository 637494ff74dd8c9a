/*
 * Lambda that ignores its argument and always returns null.
 */
package eu.pelnemex.conversations.ui.reactions

class EmojiSearchSheetEmojiSearchContentLambdaInlinedItemsDefaultClosure7x0x0x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
