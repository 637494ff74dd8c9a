/*
 * Recomposes the whole conversations overview by calling ConversationsOverviewScreen again. It
 * passes every UI state, dialog state, callback and the modifier captured at construction, in the
 * order of that function's parameters. Nothing is transformed on the way; the instance only
 * carries the arguments until it is invoked with a Composer.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Conversation

// Restarts ConversationsOverviewScreen with the captured arguments.
internal class ConversationsOverviewScreenLambda4(
    private val uiState: ConversationsListUiState,
    private val menuState: ConversationMenuState,
    private val muteDurationDialogState: MuteDurationDialogState,
    private val clearHistoryDialogState: ClearHistoryDialogState,
    private val destroyDialogState: DestroyDialogState,
    private val onTabSelected: (ConversationsTab) -> Unit,
    private val onConversationClick: (Conversation) -> Unit,
    private val onConversationLongClick: (Conversation) -> Unit,
    private val onMenuAction: (Int) -> Unit,
    private val onNewChat: () -> Unit,
    private val onMuteDurationSelected: (Int) -> Unit,
    private val onMuteDurationChanged: (Int) -> Unit,
    private val onClearHistory: (Conversation) -> Unit,
    private val onDestroy: (Conversation) -> Unit,
    private val onMuteDismiss: () -> Unit,
    private val onMuteConfirm: (Int, Int) -> Unit,
    private val onClearHistoryDismiss: () -> Unit,
    private val onDestroyConfirm: (Conversation, Boolean) -> Unit,
    private val onDestroyDismiss: () -> Unit,
    private val onSearchQueryChanged: (String) -> Unit,
    private val onSearchClose: () -> Unit,
    private val onFilterChanged: (Int) -> Unit,
    private val onBack: () -> Unit,
    private val modifier: Modifier,
    changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed flags passed on are updateChangedFlags(0x1) alone, so neither the changed
        // argument of invoke nor the constructor's changedFlags reaches the screen. The argument
        // order must match ConversationsOverviewScreen's parameters exactly. Several neighbours
        // share types such as (Int) -> Unit and () -> Unit, so a swap would still compile.
        ConversationsOverviewScreen(
            uiState,
            menuState,
            muteDurationDialogState,
            clearHistoryDialogState,
            destroyDialogState,
            onTabSelected,
            onConversationClick,
            onConversationLongClick,
            onMenuAction,
            onNewChat,
            onMuteDurationSelected,
            onMuteDurationChanged,
            onClearHistory,
            onDestroy,
            onMuteDismiss,
            onMuteConfirm,
            onClearHistoryDismiss,
            onDestroyConfirm,
            onDestroyDismiss,
            onSearchQueryChanged,
            onSearchClose,
            onFilterChanged,
            onBack,
            modifier,
            composer,
            updateChangedFlags(0x1),
        )
    }
}
