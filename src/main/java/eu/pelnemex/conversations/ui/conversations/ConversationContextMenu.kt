package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenu
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem
import nu.bi.moya.R

// The first commit's ConversationContextMenuKt.java and its restart holder ConversationContextMenuLambda0
// (decompiled, kept out of the build) in Kotlin: they draw through MoyaDropdownMenu, whose Java form
// calls compiler-mangled Compose functions.

/**
 * Shows the long-press menu for a conversation, and only while the menu state is Visible. The
 * entries' own lambda is not in the tree; they are the ones its captures name: archive, delete
 * (a group for those who may destroy it), and mute or unmute.
 */
@Composable
fun ConversationContextMenu(
    conversationMenuState: ConversationMenuState,
    onDismiss: () -> Unit,
    onGroupAction: (Conversation) -> Unit,
    onConversationAction: (Conversation) -> Unit,
    onOtherAction: (Conversation) -> Unit,
    onMuteAction: (Conversation) -> Unit,
) {
    // Any state other than Visible draws nothing.
    val visible = conversationMenuState as? ConversationMenuState.Visible ?: return
    val conversation = visible.conversation
    // Mode 1 is treated as a group chat; other modes get only the non-group entries.
    val isGroup = conversation.mode == 1
    // group members with an affiliation rank of at least 4 get the extended options
    val canModerate = isGroup && (conversation.mucOptions.self?.affiliationValue?.rank ?: 0) >= 4
    val isMuted = conversation.isMuted
    // The menu is always passed as expanded because its visibility is decided by the state above.
    MoyaDropdownMenu(true, onDismiss) {
        MoyaDropdownMenuItem(stringResource(R.string.archive), { onGroupAction(conversation) })
        MoyaDropdownMenuItem(stringResource(if (isGroup && canModerate) R.string.delete_group else R.string.action_delete_chat), { onConversationAction(conversation) })
        if (isMuted) {
            MoyaDropdownMenuItem(stringResource(R.string.unmute), { onMuteAction(conversation) })
        } else {
            MoyaDropdownMenuItem(stringResource(R.string.mute), { onOtherAction(conversation) })
        }
    }
}
