/*
 * Returns null for every index, whatever the list holds.
 */
package eu.pelnemex.conversations.ui

private class NullItemKey : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
