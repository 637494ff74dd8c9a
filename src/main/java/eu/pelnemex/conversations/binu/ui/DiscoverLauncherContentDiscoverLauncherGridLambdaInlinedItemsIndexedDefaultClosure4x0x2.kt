/*
 * A function object that takes a lazy grid span scope and an item index, and returns a nullable
 * value.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class DiscoverLauncherContentDiscoverLauncherGridLambdaInlinedItemsIndexedDefaultClosure4x0x2 :
    (LazyGridItemSpanScope, Int) -> Any? {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): Any? {
        throw NullPointerException()
    }
}
