package eu.pelnemex.conversations.ui.forward

/** Content type of a conversation picker row: every row shares the same (null) type. */
class ForwardMessageScreenConversationPickerListLambdaInlinedItemsDefaultClosure0x0x1 : (Any?) -> Any? {
    /**
     * Every row reports the same content type, so rows can reuse one another's compositions.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
