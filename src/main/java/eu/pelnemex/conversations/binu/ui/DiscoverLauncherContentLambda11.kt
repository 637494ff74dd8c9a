/*
 * Keeps the arguments of one DiscoverLauncherGrid call so the Compose runtime can run that call
 * again when its scope is invalidated. The composer comes from the runtime at each call, and
 * everything else is fixed when the object is built.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.ui.adapter.AppData

/**
 * Recomposition restart block for [DiscoverLauncherGrid]; both variants selected by [classId]
 * re-invoke the grid with the captured arguments.
 */
class DiscoverLauncherContentLambda11(
    val apps: List<AppData>,
    val darkMode: Boolean,
    val onAppClick: (AppData) -> Unit,
    val onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
    val isShortcutSupported: Boolean,
    val modifier: Modifier,
    val changed: Int,
    val classId: Int,
) : (Composer, Int) -> Unit {
    /**
     * The flags parameter is ignored. The changed value captured at construction is the only flag
     * source passed on to the grid.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (classId) {
            0 -> {
                // ORing 1 sets bit 0, which shouldExecute reads as the force bit elsewhere in this
                // package, so the grid recomposes rather than skips. For example, a captured
                // changed of 0 becomes 1 before updateChangedFlags.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                DiscoverLauncherGrid(
                    apps,
                    darkMode,
                    onAppClick,
                    onMenuAction,
                    isShortcutSupported,
                    modifier,
                    composer,
                    updateChangedFlags,
                )
            }
            else -> {
                // Any classId other than 0 reaches this branch, which makes the same call with the
                // same flag handling.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                DiscoverLauncherGrid(
                    apps,
                    darkMode,
                    onAppClick,
                    onMenuAction,
                    isShortcutSupported,
                    modifier,
                    composer,
                    updateChangedFlags,
                )
            }
        }
    }
}
