package eu.pelnemex.conversations.binu.ui

import androidx.compose.foundation.lazy.grid.LazyGridSpanLayoutProvider.LazyGridItemSpanScopeImpl

class DiscoverLauncherContentDiscoverLauncherGridLambdaInlinedItemsIndexedDefaultClosure4x0x2 :
    (LazyGridItemSpanScopeImpl, Int) -> Any? {
    /**
     * Calling this always throws, so it must never be reached as a span provider.
     */
    override fun invoke(scope: LazyGridItemSpanScopeImpl, index: Int): Any? {
        throw NullPointerException()
    }
}
