package eu.pelnemex.conversations.ui.conversations

import kotlinx.coroutines.flow.FlowCollector

// Reports a page change as a tab selection unless that tab is already selected.
internal class ConversationsOverviewScreenConversationsOverviewScreenClosure1x1x2x1x2<T>(
    private val uiState: ConversationsListUiState,
    private val onTabSelected: (ConversationsTab) -> Unit
) : FlowCollector<T> {
    /**
     * Page changes from swiping become tab selections here.
     */
    override suspend fun emit(
        value: T
    ) {
        // The flow emits the page index as a number.
        val index = (value as Number).toInt()
        val tab = ConversationsTab.fromPosition(index)
        // The check stops an echo loop with the code that scrolls the pager to the selected tab.
        if (tab != uiState.selectedTab) {
            onTabSelected(tab)
        }
    }
}
