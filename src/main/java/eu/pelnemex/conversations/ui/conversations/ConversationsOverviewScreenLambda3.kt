/*
 * Chooses what one pager page shows. The page index is turned into a ConversationsTab, and that
 * tab's chats from the UI state are drawn with the shared callbacks, row menu and revision. The
 * single and group tabs reuse ConversationsList. The email tab goes through EmailTabPage, which
 * also receives the create-group action.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.entities.Conversation

// Renders the content of the pager page for the tab at the given position.
internal class ConversationsOverviewScreenLambda3(
    private val state: ConversationsListUiState,
    private val avatarLoader: (Conversation) -> Unit,
    private val onClick: (Conversation) -> Unit,
    private val onLongClick: (Conversation) -> Unit,
    private val rowMenu: @Composable (Conversation) -> Unit,
    private val onCreateGroupChat: () -> Unit
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: PagerScope,
        page: Int
    ) {
        // Pages and tabs are linked only through fromPosition, so the pager order follows the tab
        // positions.
        when (ConversationsTab.fromPosition(page)) {
            // Single chats show the list even when it is empty; no placeholder is offered here.
            ConversationsTab.SINGLE -> {
                ConversationsList(
                    state.singleChats,
                    state.revision,
                    avatarLoader,
                    onClick,
                    onLongClick,
                    rowMenu,
                )
            }
            ConversationsTab.GROUP -> {
                // With zero group chats, a placeholder whose action is onCreateGroupChat replaces
                // the list, so the user sees the create prompt rather than a blank page.
                if (state.groupChats.isEmpty()) {
                    EmptyGroupChatsState(onCreateGroupChat)
                } else {
                    ConversationsList(
                        state.groupChats,
                        state.revision,
                        avatarLoader,
                        onClick,
                        onLongClick,
                        rowMenu,
                    )
                }
            }
            ConversationsTab.EMAIL -> {
                // This branch passes its arguments by name, and rowMenu arrives as rowContextMenu.
                EmailTabPage(
                    emailChats = state.emailChats,
                    revision = state.revision,
                    avatarLoader = avatarLoader,
                    onClick = onClick,
                    onLongClick = onLongClick,
                    onCreateGroupChat = onCreateGroupChat,
                    rowContextMenu = rowMenu,
                )
            }
        }
    }
}
