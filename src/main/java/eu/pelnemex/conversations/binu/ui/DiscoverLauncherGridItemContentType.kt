/*
 * Gives every grid cell a null content type; items[index] still throws for out-of-range indices.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.ui.adapter.AppData

class DiscoverLauncherGridItemContentType(val items: List<AppData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
