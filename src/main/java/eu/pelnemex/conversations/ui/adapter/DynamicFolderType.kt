/*
 * Two fixed folders, each defined by a name string, an icon theme attribute and the type string
 * used in feed entries.
 */
package eu.pelnemex.conversations.ui.adapter

import nu.bi.moya.R

/**
 * The launcher's two folders the app fills itself: recently opened and favourite apps. Each is
 * kept in the adapter's preferences under its name; mAppType is its feed entry type.
 */
enum class DynamicFolderType(val folderNameRes: Int, val iconRes: Int, val mAppType: String) {
    /**
     * iconRes is a theme attribute rather than a drawable, so it has to be resolved against the
     * current theme.
     */
    RECENT(R.string.recent_apps, R.attr.discover_recent_folder_icon, "RECENT_FOLDER"),
    FAVOURITES(R.string.favourite_apps, R.attr.discover_favourite_folder_icon, "FAVOURITE_FOLDER"),
}
