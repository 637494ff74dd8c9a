/*
 * Serves as a remembered click handler for one menu entry and writes false to state before calling
 * function. DiscoverLauncherContentLambda3 passes index 0 for ClearAll, 1 for Remove, 2 for
 * AddToFavourites and 3 for CreateShortcut.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.runtime.MutableState
import eu.pelnemex.conversations.ui.adapter.AppData

/**
 * Closes the menu and forwards the action selected by [classId] for [data].
 */
class DiscoverMenuActionCallback(
    val function: (AppData, DiscoverMenuAction) -> Unit,
    val data: AppData,
    val state: MutableState<Boolean>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Any classId above 2, not just 3, reports CreateShortcut.
        when (classId) {
            0 -> {
                // The menu is marked closed before function runs, so it stays closed even if
                // function throws or shows other UI.
                state.value = false
                function(data, DiscoverMenuAction.ClearAll)
            }
            1 -> {
                state.value = false
                function(data, DiscoverMenuAction.Remove)
            }
            2 -> {
                state.value = false
                function(data, DiscoverMenuAction.AddToFavourites)
            }
            else -> {
                state.value = false
                function(data, DiscoverMenuAction.CreateShortcut)
            }
        }
    }
}
