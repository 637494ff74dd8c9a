/*
 * Runs as a coroutine block. It reads the pager's current page and the selected tab's position,
 * and animates the pager only if they differ.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the selected tab when it shows another page.
internal class ConversationsOverviewScreenConversationsOverviewScreenClosure1x1x1x1(
    private val pagerState: PagerState,
    private val uiState: ConversationsListUiState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val currentPage = pagerState.currentPage
        val position = uiState.selectedTab.position
        // Equal values mean the pager already shows that tab, so no animation starts.
        if (currentPage != position) {
            pagerState.animateScrollToPage(
                position
            )
        }
    }
}
