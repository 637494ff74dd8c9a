package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.StagedAttachment

/**
 * Immutable snapshot of one conversation screen; changes are made by copying. The token fields
 * (scrollToBottomToken, inputFocusToken) act as one-shot requests: a new value asks for the action
 * again even if other fields are equal, so bump them rather than reset them. snackbar and hintText
 * have no defaults and must always be supplied. searchResultIndex is only meaningful while
 * searchResultUuids is non-empty, and then should stay within its bounds. The default send action
 * is audio recording, matching the empty default inputText.
 */
data class ConversationUiState(
    val conversation: Conversation? = null,
    val messages: List<Message> = emptyList(),
    val inputText: String = "",
    val correctingMessage: Message? = null,
    val sendButtonAction: SendButtonAction = SendButtonAction.RecordVoice,
    val sendEnabled: Boolean = true,
    val unreadCount: Int = 0,
    val showScrollToBottom: Boolean = false,
    val wallpaper: WallpaperSource = WallpaperSource.Default.INSTANCE,
    val isLoadingMore: Boolean = false,
    val snackbar: SnackbarState,
    val showAttachMenu: Boolean = false,
    val showEmojiPanel: Boolean = false,
    val showEmojiSearchPanel: Boolean = false,
    val hintText: HintText,
    // Floating subtitle rows (email mode).
    val emailSubtitle: String? = null,
    val emailAddresses: String? = null,
    // Staged attachments and location draft. Both optional.
    val stagedAttachments: List<StagedAttachment> = emptyList(),
    val pendingLocation: String? = null,
    // In-chat search.
    val searchActive: Boolean = false,
    val searchQuery: String = "",
    val searchTerms: List<String> = emptyList(),
    // Uuid of the search hit to scroll to.
    val searchScrollToUuid: String? = null,
    // Result uuids and the focused position (0-based).
    val searchResultUuids: List<String> = emptyList(),
    val searchResultIndex: Int = 0,
    // Typing indicator.
    val typing: TypingState? = null,
    // Last-seen banner.
    val lastSeen: LastSeenState? = null,
    // Revision of the last-seen state, kept apart from revision.
    val lastSeenRevision: Long = 0,
    // Bumped after each list change.
    val revision: Long = 0,
    // Consumed once to scroll to the bottom.
    val scrollToBottomToken: Long = 0,
    // Consumed once: scroll to the message with this uuid.
    val initialScrollToUuid: String? = null,
    // Bumped to request focus on the compose field.
    val inputFocusToken: Long = 0,
    // Selected messages; empty means selection is not visible.
    val selectedMessageUuids: Set<String> = emptySet(),
    // True while a MUC join request is pending.
    val joinRequest: Boolean = false,
    // MUC caption gating the input.
    val mucNotice: MucNotice? = null,
    // Chat status banners and actions.
    val statusNotice: ChatStatusNotice? = null,
    // Unknown-sender banner, null = hidden.
    val unknownSender: UnknownSenderNotice? = null,
    // Locks the compose field.
    val isInputLocked: Boolean = false,
)
