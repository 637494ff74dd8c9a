package eu.pelnemex.conversations.ui.forward

/** Maps a row index to its content type, which is always null. */
class ForwardMessageScreenConversationPickerListLambdaInlinedItemsDefaultClosure0x0x3(
    val items: ArrayList<*>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val position = (index as Number).toInt()
        // The item is still looked up, so an out-of-range index fails here just as it does in the
        // key lambda.
        items[position]
        return null
    }
}
