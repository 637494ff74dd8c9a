/*
 * Maps an index to key(items[index]); an index outside items throws.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Account

private class IndexedKey(
    private val key: (Any?) -> Any?,
    private val items: List<Account>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
