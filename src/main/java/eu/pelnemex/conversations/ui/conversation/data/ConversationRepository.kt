/*
 * Declares what a conversation screen needs from its data layer: loading and paging messages,
 * drafts and staged attachments, search, attaching content, joining group chats, editing,
 * resending and reacting to messages, calendar replies, muting, wallpaper and email helpers.
 * Paging and attaching report back through the nested LoadMoreCallback and AttachCallback
 * interfaces rather than return values. Edits, resends, reactions, calendar responses and sends
 * are suspend functions, so callers must invoke them from a coroutine. Most operations take the
 * Conversation or Message to act on from the caller, and findConversation looks one up by JID.
 */
package eu.pelnemex.conversations.ui.conversation.data

import android.net.Uri

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.StagedAttachment
import eu.pelnemex.conversations.ui.interfaces.OnSearchResultsAvailable
import eu.pelnemex.conversations.xmpp.chatstate.ChatState

interface ConversationRepository {

    // ── UI ────────────────────────────────────────────────────────────────────
    fun showLastSeen(): Boolean

    // ── Decryption ────────────────────────────────────────────────────────────
    fun retryDecryption(message: Message)

    // ── Load more ─────────────────────────────────────────────────────────────
    fun loadMoreMessages(
        conversation: Conversation,
        timestamp: Long,
        callback: LoadMoreCallback
    )

    /**
     * Paging reports only through this callback; onFailure carries no reason, so through this
     * interface a caller cannot tell an empty page from an error.
     */
    interface LoadMoreCallback {
        fun onSuccess(messages: ArrayList<Message>)
        fun onFailure()
    }

    // ── Read state / chat state ───────────────────────────────────────────────
    fun markRead(conversation: Conversation)
    fun sendChatState(conversation: Conversation, state: ChatState)

    // ── Load DB ───────────────────────────────────────────────────────────────
    fun populateMessages(conversation: Conversation, target: ArrayList<Message>)
    /**
     * Counterpart of saveStagedAttachments; the return type is non-null, so a conversation with
     * nothing staged yields an empty list.
     */
    fun loadStagedAttachments(conversation: Conversation): List<StagedAttachment>

    // ── Draft ─────────────────────────────────────────────────────────────────
    fun saveDraft(conversation: Conversation, body: String?)
    fun saveStagedAttachments(conversation: Conversation, attachments: List<StagedAttachment>)

    // ── Search ────────────────────────────────────────────────────────────────
    fun searchInConversation(
        terms: List<String>,
        conversationUuid: String,
        listener: OnSearchResultsAvailable
    )

    // ── Archive ───────────────────────────────────────────────────────────────
    fun archiveConversation(conversation: Conversation)

    // ── Photo capture ─────────────────────────────────────────────────────────
    fun newPhotoCaptureUri(): Uri?

    // ── Wallpaper ─────────────────────────────────────────────────────────────
    fun setWallpaper(conversation: Conversation, imageName: String?)

    // ── Muting ────────────────────────────────────────────────────────────────
    fun setMutedTill(conversation: Conversation, muteTill: Long)

    // ── Email ─────────────────────────────────────────────────────────────────
    fun emailAddressesLine(conversation: Conversation): String?
    fun emailRecipientsSubtitle(conversation: Conversation): String?
    fun notifyEmailTyping(conversation: Conversation)
    fun notifyEmailTypingStopped(conversation: Conversation)
    fun expectEmailAttachments(conversation: Conversation, count: Int)

    // ── Conversation management ───────────────────────────────────────────────
    fun clearHistory(conversation: Conversation)
    /**
     * Nullable: callers must handle a JID that matches no conversation.
     */
    fun findConversation(jid: String): Conversation?

    // ── Attachments ───────────────────────────────────────────────────────────
    fun attachImage(
        conversation: Conversation,
        uri: Uri,
        previousStatus: String?,
        callback: AttachCallback
    )

    /**
     * One of two attachFile overloads; the later one also takes a mediaType string alongside type.
     */
    fun attachFile(
        conversation: Conversation,
        uri: Uri,
        type: String?,
        callback: AttachCallback
    )

    fun attachLocation(
        conversation: Conversation,
        location: Uri,
        callback: AttachCallback
    )

    fun attachFile(
        conversation: Conversation,
        uri: Uri,
        type: String?,
        mediaType: String?,
        callback: AttachCallback
    )

    // ── MUC ───────────────────────────────────────────────────────────────────
    fun isJoinRequest(conversation: Conversation): Boolean
    fun joinMuc(conversation: Conversation)

    // ── Messaging ─────────────────────────────────────────────────────────────
    suspend fun correctMessage(message: Message, body: String)
    suspend fun resendMessage(message: Message)
    fun deleteMessage(message: Message)
    fun cancelTransfer(message: Message)
    /**
     * A null emoji is part of the contract; the reaction branch of
     * OlympusConversationRepositoryLambda0 treats a null emoji as removing the current user's
     * reaction.
     */
    suspend fun sendReaction(message: Message, emoji: String?)
    fun downloadFile(message: Message)

    // ── Calendar ──────────────────────────────────────────────────────────────
    suspend fun respondToCalendarRequest(message: Message, response: String)

    // ── Invites ───────────────────────────────────────────────────────────────
    fun declineMucInvite(conversation: Conversation)

    // ── Send ──────────────────────────────────────────────────────────────────
    suspend fun sendMessage(message: Message)

    // ── Attach callback interfaces ────────────────────────────────────────────
    interface AttachCallback {
        fun onSuccess()
        // Errors arrive as an integer code only;
        // OlympusConversationRepositoryAttachCallbackClosure forwards a UiCallback error code here
        // and drops its Message.
        fun onError(error: Int)
    }
}
