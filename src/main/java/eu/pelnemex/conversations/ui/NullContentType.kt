/*
 * Gives a null content type for each index; items[index] still throws when the index is out of
 * range.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.Account

private class NullContentType(
    private val items: List<Account>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
