/*
 * Maps every argument to null, ignoring the value it is given.
 */
package eu.pelnemex.conversations.ui

class ComposeEmailComponentsFilteredContactListLambdaInlinedItemsDefaultClosure5x0x1 : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? = null
}
