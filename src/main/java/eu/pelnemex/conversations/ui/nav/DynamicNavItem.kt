/*
 * An extra nav entry with a label, an icon URL and its AppData.
 */
package eu.pelnemex.conversations.ui.nav

import eu.pelnemex.conversations.ui.adapter.AppData

data class DynamicNavItem(
    val label: String,
    val iconUrl: String,
    val appData: AppData,
)
