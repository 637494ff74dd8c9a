/*
 * Each branch opens a replace group with its own key and closes it, so switching branches between
 * recompositions replaces that part of the composition. Every menu entry remembers a
 * DiscoverMenuActionCallback in the composer and rebuilds it only when onMenuAction or data
 * changes. Those callbacks share the state flag with the menu's owner and write false to it before
 * reporting the action. The choice of entries depends on the declaration order of the app type
 * enum through its ordinal.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem
import androidx.compose.ui.res.stringResource
import nu.bi.moya.R

/**
 * Per-tile long press menu. The entries depend on the app type: type ordinal 3 shows nothing,
 * ordinals 4 and 5 offer "clear all", dynamic entries offer "remove", and the rest offer
 * "add to favourites" plus, when supported, "create shortcut".
 */
class DiscoverLauncherContentLambda3 : (ColumnScopeInstance, Composer, Int) -> Unit {

    /**
     * The state flag is shared with every callback built here, and each callback writes false to
     * it when tapped.
     */
    constructor(
        data: AppData,
        onMenuAction: (AppData, DiscoverMenuAction) -> Unit,
        isShortcutSupported: Boolean,
        state: MutableState<Boolean>,
    ) {
        this.data = data
        this.onMenuAction = onMenuAction
        this.isShortcutSupported = isShortcutSupported
        this.state = state
    }

    val data: AppData
    val onMenuAction: (AppData, DiscoverMenuAction) -> Unit
    val isShortcutSupported: Boolean
    val state: MutableState<Boolean>

    @Suppress("UNCHECKED_CAST")
    override fun invoke(columnScope: ColumnScopeInstance, composer: Composer, changed: Int) {
        // Bits 0x11 cover the force bit and one change bit. Only the value 16 (not forced,
        // argument unchanged) allows skipping. For example, changed 16 gives false, while 17 or 0
        // gives true.
        val shouldRun = (changed and 0x11) != 16
        val force = changed and 1
        val gapComposer = composer as GapComposer
        if (gapComposer.shouldExecute(force, shouldRun)) {
            // Branching uses the ordinal, so reordering the constants of the app type enum changes
            // which menu each type gets.
            val ordinal = data.mAppType.ordinal
            if (ordinal != 3) {
                // Composer.Empty marks a slot where nothing has been remembered yet.
                val empty = Composer.Empty
                if (ordinal != 4 && ordinal != 5) {
                    gapComposer.startReplaceGroup(1718515732)
                    // Only the exact string "NONE" counts as a non-dynamic app. Any other value,
                    // including a different case, gets the remove entry.
                    if (data.mDynamicType == "NONE") {
                        gapComposer.startReplaceGroup(1718581669)
                        val label = stringResource(R.string.add_to_favourites, gapComposer)
                        // The non-short-circuit or makes both change checks run on every pass,
                        // which keeps the composer's slot reads in the same order each time.
                        val invalid = gapComposer.changed(onMenuAction) or gapComposer.changedInstance(data)
                        var onClick = gapComposer.rememberedValue()
                        if (invalid || onClick === empty) {
                            // Index 2 makes the callback report AddToFavourites.
                            onClick = DiscoverMenuActionCallback(onMenuAction, data, state, 2)
                            gapComposer.updateRememberedValue(onClick)
                        }
                        MoyaDropdownMenuItem(label, onClick as () -> Unit, null, null, null, false, gapComposer, 0, 60)
                        if (isShortcutSupported) {
                            gapComposer.startReplaceGroup(1718973075)
                            val shortcutLabel = stringResource(R.string.create_shortcut, gapComposer)
                            val shortcutInvalid =
                                gapComposer.changed(onMenuAction) or gapComposer.changedInstance(data)
                            var onShortcutClick = gapComposer.rememberedValue()
                            if (shortcutInvalid || onShortcutClick === empty) {
                                // Index 3 makes the callback report CreateShortcut.
                                onShortcutClick = DiscoverMenuActionCallback(onMenuAction, data, state, 3)
                                gapComposer.updateRememberedValue(onShortcutClick)
                            }
                            MoyaDropdownMenuItem(
                                shortcutLabel,
                                onShortcutClick as () -> Unit,
                                null,
                                null,
                                null,
                                false,
                                gapComposer,
                                0,
                                60,
                            )
                            gapComposer.end(false)
                        } else {
                            // An empty group with its own key stands in for the shortcut entry, so
                            // toggling isShortcutSupported swaps groups instead of leaving stray
                            // slots.
                            gapComposer.startReplaceGroup(1719366124)
                            gapComposer.end(false)
                        }
                        gapComposer.end(false)
                    } else {
                        gapComposer.startReplaceGroup(1719405060)
                        val label = stringResource(R.string.remove, gapComposer)
                        val invalid = gapComposer.changed(onMenuAction) or gapComposer.changedInstance(data)
                        var onClick = gapComposer.rememberedValue()
                        if (invalid || onClick === empty) {
                            // Index 1 makes the callback report Remove.
                            onClick = DiscoverMenuActionCallback(onMenuAction, data, state, 1)
                            gapComposer.updateRememberedValue(onClick)
                        }
                        MoyaDropdownMenuItem(label, onClick as () -> Unit, null, null, null, false, gapComposer, 0, 60)
                        gapComposer.end(false)
                    }
                    gapComposer.end(false)
                } else {
                    // Ordinals 4 and 5 share this branch and show a single entry.
                    gapComposer.startReplaceGroup(1718081887)
                    val label = stringResource(R.string.clear_all, gapComposer)
                    val invalid = gapComposer.changed(onMenuAction) or gapComposer.changedInstance(data)
                    var onClick = gapComposer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // Index 0 makes the callback report ClearAll.
                        onClick = DiscoverMenuActionCallback(onMenuAction, data, state, 0)
                        gapComposer.updateRememberedValue(onClick)
                    }
                    MoyaDropdownMenuItem(label, onClick as () -> Unit, null, null, null, false, gapComposer, 0, 60)
                    gapComposer.end(false)
                }
            } else {
                // Ordinal 3 still opens and closes an empty group so the group structure stays
                // consistent.
                gapComposer.startReplaceGroup(-1330039590)
                gapComposer.end(false)
            }
        } else {
            // When skipping, the previous menu entries stay as they were.
            gapComposer.skipToGroupEnd()
        }
    }
}
