package eu.pelnemex.conversations.ui

class ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x3(
    private val items: List<EmailContact>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? {
        // The item is looked up, but the default content type is always null.
        items.get(p1)
        // The lookup still fails for an index outside the list.
        return null
    }
}
