/*
 * Builds each cell's key by calling key with the index and the AppData at that index. An
 * out-of-range index throws.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.ui.adapter.AppData

class DiscoverLauncherGridItemKey(
    val key: (Int, AppData) -> Any,
    val items: List<AppData>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val intValue = index
        return key.invoke(intValue, items[intValue])
    }
}
