/*
 * Returns null for any item it is given, whatever its value.
 */
package eu.pelnemex.conversations.ui.conversations

internal class ConversationsOverviewScreenConversationsListLambdaInlinedItemsDefaultClosure0x0x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
