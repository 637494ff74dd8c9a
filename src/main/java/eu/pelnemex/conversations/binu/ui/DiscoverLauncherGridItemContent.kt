/*
 * The grid calls this for each visible cell with its scope and index. Change flags are worked out
 * for both arguments, and the cell skips when nothing relevant changed.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import coil3.RealImageLoader
import eu.pelnemex.conversations.ui.adapter.AppData

/**
 * Content of one launcher grid cell: renders the [DiscoverTile] for the app at the given index.
 */
class DiscoverLauncherGridItemContent(
    val items: List<AppData>,
    val imageLoader: RealImageLoader,
    val darkMode: Boolean,
    val onAppClick: (AppData) -> Unit,
    val onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
    val isShortcutSupported: Boolean,
) : (LazyGridItemScopeImpl, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyGridItemScopeImpl,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        var e: Int
        // If the caller left the scope bits (mask 6) unset, the scope is compared: 4 marks it
        // changed and 2 marks it the same.
        if ((`$changed` and 6) == 0) {
            e = (if ((`$composer` as GapComposer).changed(`$this$items`)) 4 else 2) or `$changed`
        } else {
            e = `$changed`
        }
        // The index gets the same treatment in mask 0x30: 32 marks it changed and 16 marks it the
        // same.
        if ((`$changed` and 0x30) == 0) {
            e = e or (if ((`$composer` as GapComposer).changed(index)) 32 else 16)
        }
        // Skipping requires e and 0x93 to equal 146, which is 128 plus 16 plus 2: scope and index
        // the same, bit 0x80 set and the force bit clear. For example, a $changed of 128 with
        // nothing new gives 146 and skips.
        val shouldRun = (e and 0x93) != 146
        val force = e and 1
        val gapComposer = `$composer` as GapComposer
        if (gapComposer.shouldExecute(force, shouldRun)) {
            // items[index] throws for an index outside the list. The interval that
            // DiscoverLauncherContentLambda12 adds spans exactly items.size cells.
            val data = items[index]
            gapComposer.startReplaceGroup(-1329474677)
            DiscoverTile(
                data,
                imageLoader,
                darkMode,
                onAppClick,
                onMenuAction,
                isShortcutSupported,
                null,
                gapComposer,
                392,
            )
            gapComposer.end(false)
        } else {
            gapComposer.skipToGroupEnd()
        }
    }
}
