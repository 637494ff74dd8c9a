/*
 * Dispatches a discover-menu action on an app to the fragment's adapter delegate. For every action
 * except CreateShortcut, it then asks the view model to refresh the visible apps.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.ui.adapter.AppData

internal class AppActionHandler(
    private val receiver: BinuLauncherFragment
) : (AppData, DiscoverMenuAction) -> Unit {
    override operator fun invoke(app: AppData, action: DiscoverMenuAction) {
        when (action) {
            DiscoverMenuAction.AddToFavourites -> {
                receiver.adapterDelegate.addToFavourites(app)
                receiver.viewModel.refreshVisibleApps()
            }

            DiscoverMenuAction.Remove -> {
                receiver.adapterDelegate.removeFromDynamicFolder(app)
                receiver.viewModel.refreshVisibleApps()
            }

            DiscoverMenuAction.ClearAll -> {
                receiver.adapterDelegate.run {
                    // ClearAll empties the recent or favourite folder, chosen by the app's type.
                    // For any other type nothing is removed, yet the refresh below still runs.
                    when (app.mAppType) {
                        AppData.AppType.RECENT_FOLDER -> removeRecent(null, true)
                        AppData.AppType.FAVOURITE_FOLDER -> removeFavourite(null, true)
                        else -> {}
                    }
                }
                receiver.viewModel.refreshVisibleApps()
            }

            DiscoverMenuAction.CreateShortcut -> receiver.adapterDelegate.createShortcut(app)
        }
    }
}
