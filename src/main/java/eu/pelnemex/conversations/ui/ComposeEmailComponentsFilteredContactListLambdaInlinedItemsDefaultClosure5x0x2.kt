/*
 * Turns a list index into a key by applying the key function to the contact there.
 */
package eu.pelnemex.conversations.ui

class ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x2(
    private val key: (EmailContact) -> Any,
    private val items: List<EmailContact>
) : (Int) -> Any {
    override operator fun invoke(p1: Int): Any {
        val item = items.get(p1)
        return key(item)
    }
}
