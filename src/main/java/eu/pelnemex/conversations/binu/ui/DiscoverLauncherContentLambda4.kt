/*
 * Keeps one tile's arguments so the Compose runtime can call DiscoverTile again for that tile.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import coil3.RealImageLoader
import eu.pelnemex.conversations.ui.adapter.AppData

/**
 * Recomposition restart block for a single [DiscoverTile].
 */
class DiscoverLauncherContentLambda4 : (Composer, Int) -> Unit {

    /**
     * The changed argument is accepted but not stored. invoke passes a fixed flag value in its
     * place.
     */
    constructor(
        data: AppData,
        imageLoader: RealImageLoader,
        darkMode: Boolean,
        onAppClick: (AppData) -> Unit,
        onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
        isShortcutSupported: Boolean,
        modifier: Modifier,
        changed: Int,
    ) {
        this.data = data
        this.imageLoader = imageLoader
        this.darkMode = darkMode
        this.onAppClick = onAppClick
        this.onMenuAction = onMenuAction
        this.isShortcutSupported = isShortcutSupported
        this.modifier = modifier
    }

    val data: AppData
    val imageLoader: RealImageLoader
    val darkMode: Boolean
    val onAppClick: (AppData) -> Unit
    val onMenuAction: (AppData, DiscoverMenuAction) -> Unit
    val isShortcutSupported: Boolean
    val modifier: Modifier

    override fun invoke(composer: Composer, flags: Int) {
        // 393 equals 392, the value DiscoverLauncherGridItemContent passes, with bit 0 set. The
        // tile is therefore forced to recompose instead of skipping.
        val updateChangedFlags = Updater.updateChangedFlags(393)
        DiscoverTile(
            data,
            imageLoader,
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
