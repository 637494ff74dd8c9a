package eu.pelnemex.conversations.ui.forward

/** Maps a row index to the key computed by [key] for the item at that index. */
class ForwardMessageScreenConversationPickerListLambdaInlinedItemsDefaultClosure0x0x2(
    val key: (Any?) -> Any?,
    val items: ArrayList<*>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // The lazy list passes the index boxed; a position past the end of items throws.
        val position = (index as Number).toInt()
        val item = items[position]
        // Keys come from the item itself, not its index, so rows keep their state when the list
        // order changes.
        return key.invoke(item)
    }
}
