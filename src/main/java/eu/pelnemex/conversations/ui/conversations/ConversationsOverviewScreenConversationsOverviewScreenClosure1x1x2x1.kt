/*
 * Turns the pager's current page into a coroutine flow and feeds each new page to a collector
 * built from the UI state and tab callback.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

// Watches the pager and hands each distinct page change to the tab selection collector.
internal class ConversationsOverviewScreenConversationsOverviewScreenClosure1x1x2x1(
    private val pagerState: PagerState,
    private val uiState: ConversationsListUiState,
    private val onTabSelected: (ConversationsTab) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends while collecting, as long as the calling coroutine stays active.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Emits again whenever currentPage changes; pages 1, 1, 2 reach the collector as 1 then 2.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(ConversationsOverviewScreenConversationsOverviewScreenClosure1x1x2x1x2(uiState, onTabSelected))
    }
}
