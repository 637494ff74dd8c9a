/*
 * Dispatches on kind to one of six composable bodies, each called as a (Composer, Int) function.
 * Kinds 0 and 4, and any kind above 4, call a single composable with target cast to its argument
 * type and with index as the changed flags. Kinds 1 to 3 draw one item of a lazy list, lazy grid
 * or pager, using index as the global item position in the provider's interval content.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.foundation.pager.PagerIntervalContent
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.common.GifBadge
import eu.pelnemex.conversations.ui.conversations.NotificationStatusIcon

/**
 * The type that target must have depends on kind: ProfileCallbacks, LazyListItemProviderImpl,
 * LazyGridItemProviderImpl, PagerLazyLayoutItemProvider, BoxScope, or Conversation for any other
 * kind.
 */
class ProfileScreenLambda5(
    val target: Any,
    val index: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val callbacks = target as ProfileCallbacks
                val composer = p1 as Composer
                // p2 is only cast to check its type, and the changed flags come from index
                // instead.
                p2 as Int
                AccountScreen(
                    callbacks,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            1 -> {
                val itemProvider = target as LazyListItemProviderImpl
                val composer = p1 as Composer
                val changed = p2 as Int
                val thisObj = composer as GapComposer
                // The item body runs only when shouldExecute returns true; otherwise
                // skipToGroupEnd skips it. For example, changed = 2 gives changed and 3 == 2, so
                // the second argument is false, while changed = 3 makes it true.
                if (thisObj.shouldExecute(changed and 1, changed and 3 != 2)) {
                    val interval = itemProvider.intervalContent.intervals.get(index)
                    // The interval's item lambda takes a position relative to the interval's own
                    // start, so an interval starting at 10 with index 12 gives localIndex 2.
                    val localIndex = index - interval.startIndex
                    (interval.value as LazyListInterval).item
                        .invoke(itemProvider.itemScope, Integer.valueOf(localIndex), thisObj, Integer.valueOf(0))
                } else {
                    thisObj.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val itemProvider = target as LazyGridItemProviderImpl
                val composer = p1 as Composer
                val changed = p2 as Int
                val thisObj = composer as GapComposer
                // This uses the same lookup and skip logic as kind 1, but the item runs in the
                // shared LazyGridItemScopeImpl rather than in a scope held by the provider.
                if (thisObj.shouldExecute(changed and 1, changed and 3 != 2)) {
                    val interval = itemProvider.intervalContent.intervals.get(index)
                    val localIndex = index - interval.startIndex
                    val item = (interval.value as LazyGridInterval).item
                    item.invoke(LazyGridItemScopeImpl, Integer.valueOf(localIndex), thisObj, Integer.valueOf(6))
                } else {
                    thisObj.skipToGroupEnd()
                }
                return Unit
            }

            3 -> {
                val itemProvider = target as PagerLazyLayoutItemProvider
                val composer = p1 as Composer
                val changed = p2 as Int
                val thisObj = composer as GapComposer
                // This is the pager form of the same pattern, with PagerScopeImpl as the receiver
                // scope.
                if (thisObj.shouldExecute(changed and 1, changed and 3 != 2)) {
                    val interval = itemProvider.intervalContent.intervals.get(index)
                    val localIndex = index - interval.startIndex
                    val item = (interval.value as PagerIntervalContent).item
                    item.invoke(PagerScopeImpl, Integer.valueOf(localIndex), thisObj, Integer.valueOf(0))
                } else {
                    thisObj.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                val scope = target as BoxScope
                val composer = p1 as Composer
                p2 as Int
                GifBadge(
                    scope,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            else -> {
                val conversation = target as Conversation
                val composer = p1 as Composer
                p2 as Int
                NotificationStatusIcon(
                    conversation,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }
        }
    }
}
