/*
 * Renders one row of a conversation's message list. MessageListItem handles separator, status and
 * quick-response rows itself and wraps every other message in a swipe-to-reply bubble.
 * MessageContentRouter picks the body shown inside a bubble. Both check conditions in a fixed
 * order, so the first match decides what is drawn. quickResponsesStripOrNull builds the optional
 * quick-response strip as a lambda, which MessageListItem either calls directly or passes to the
 * bubble.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.audio.AudioPlaybackState
import eu.pelnemex.conversations.utils.MessageMimeType
import eu.pelnemex.conversations.utils.MessageUtils

import kotlinx.coroutines.flow.StateFlow

// ── MessageListItem ─────────────────────────────────────────────────────────

/** Overlay colours for correcting / selected rows. */
val CORRECTING_ROW_OVERLAY: Color = Color(100, 90, 149, 40)
/**
 * The selected overlay has a higher alpha (60) than the correcting overlay (40), so a selected row
 * is tinted more strongly.
 */
val SELECTED_ROW_OVERLAY: Color = Color(100, 90, 149, 60)

/**
 * Picks the content composable for a message bubble from the message type,
 * its transfer state and its file parameters.
 */
@Composable
fun MessageContentRouter(
    message: Message,
    revision: Long,
    playbackState: StateFlow<AudioPlaybackState>,
    sentiments: List<String>,
    onOpenFile: (Message) -> Unit,
    onToggleAudioPlayback: (Message) -> Unit,
    onSeekRequested: (Message, Int) -> Unit,
    onDownload: (Message) -> Unit,
    onOpenCalendar: (Message) -> Unit,
    onOpenLocation: (Message) -> Unit,
    onLongPress: () -> Unit,
) {
    val transferable = message.transferable
    val hasFileOnRemoteHost = message.hasFileOnRemoteHost()
    // This is false only when a transferable exists with status 517. With no transferable it is
    // true, so the file and image branch below can still match.
    val notCheckingFileSize = !(transferable != null && transferable.status == 517)
    val transferStatus = transferable?.status
    val conversation = message.conversation
    val isEmail = conversation != null && conversation.isEmailConversation()
    val isGeoUri = message.isGeoUri()
    val showAsEmail = isEmail && (!message.isFileOrImage() || !message.emailAttachmentsJson.isNullOrEmpty()) && !isGeoUri
    // The double negation cancels out. The chip is therefore shown for an email file or image
    // whose attachments JSON is null or empty, which is exactly the case showAsEmail leaves out
    // for file and image messages.
    val showEmailAttachmentChip = isEmail && message.isFileOrImage() && !!message.emailAttachmentsJson.isNullOrEmpty() && !isGeoUri

    // The branches are tried in order and the first true one wins. For example, a type 5 message
    // in an email conversation still gets TextMessageContent, because the email branch is never
    // reached.
    when {
        message.type == 5 ->
            TextMessageContent(message, revision, sentiments, onLongPress)

        showAsEmail ->
            EmailMessageContent(message, revision, sentiments, onLongPress)

        showEmailAttachmentChip ->
            OutgoingEmailAttachmentChip(message, { onOpenFile(message) }, onLongPress)

        // Statuses 513, 514 and 516 are caught here, before the broader transferable check below
        // can turn them into a plain download tile.
        transferStatus == 516 || transferStatus == 513 || transferStatus == 514 ->
            TransferProgressContent(message, revision, { onDownload(message) }, onLongPress)

        // Any other transferable status except 517 and 519 shows a downloadable file tile.
        transferable != null && transferable.status != 517 && transferable.status != 519 ->
            FileMessageContent(message, true, { onDownload(message) }, onLongPress)

        // This branch is reached only when there is no transferable, or its status is 519, because
        // status 517 makes notCheckingFileSize false.
        notCheckingFileSize && message.isFileOrImage() -> {
            val info = message.fileParams
            // The vCard check comes first, so a vCard is never shown as an image or audio even if
            // it has dimensions or a runtime.
            if (MessageMimeType.of(message.mimeType) == MessageMimeType.VCARD) {
                VCardMessageContent(message, onLongPress)
            } else if (info.width > 0 && info.height > 0) {
                ImageMessageContent(
                    message,
                    { onOpenFile(message) },
                    onLongPress,
                    revision,
                    Modifier,
                    { onDownload(message) },
                )
            } else if (info.runtime > 0) {
                // A positive runtime with no usable dimensions is treated as audio. Seek positions
                // come back as an Int and are forwarded with the message.
                AudioMessageContent(
                    message,
                    playbackState,
                    { onToggleAudioPlayback(message) },
                    { onSeekRequested(message, it) },
                    onLongPress,
                )
            } else {
                FileMessageContent(message, false, { onOpenFile(message) }, onLongPress)
            }
        }

        // A geo URI that is not also a file or image ends up here.
        message.isGeoUri() ->
            LocationMessageContent(message, { onOpenFile(message) }, onLongPress)

        // These are files that can be fetched but have not been downloaded, including
        // not-yet-started transfers whose size is already known.
        message.treatAsDownloadable() || hasFileOnRemoteHost || MessageUtils.unInitiatedButKnownSize(message) ->
            FileMessageContent(message, true, { onDownload(message) }, onLongPress)

        // The request parsers run only for messages with status at most 0, which MessageListItem
        // treats as not mine. A body that fails to parse falls through to the next branch.
        message.status <= 0 && LocationRequestInfo.Companion.parse(message.body) != null ->
            LocationRequestContent(message, revision, { onOpenLocation(message) }, onLongPress, Modifier)

        message.status <= 0 && CalendarRequestInfo.Companion.parse(message.body) != null ->
            CalendarRequestContent(message, revision, { onOpenCalendar(message) }, onLongPress)

        message.isPrivateChatInvite() ->
            PrivateChatInviteContent(message, { onOpenFile(message) }, onLongPress)

        else ->
            TextMessageContent(message, revision, sentiments, onLongPress)
    }
}

/**
 * Renders a single message row.  Dispatches to the date separator, status rows,
 * the quick-response strip or a swipe-to-reply message bubble based on message type.
 */
@Composable
fun MessageListItem(
    message: Message,
    revision: Long,
    conversation: Conversation?,
    showMessageSender: Boolean,
    isCorrecting: Boolean,
    isSelected: Boolean,
    inSelectionMode: Boolean,
    displayQuickResponseStrip: Boolean,
    onOpenContextMenu: (Message) -> Unit,
    playbackState: StateFlow<AudioPlaybackState>,
    sentiments: List<String>,
    onLongPress: () -> Unit,
    onLinkLongClick: (String) -> Unit,
    onOpenFile: (Message) -> Unit,
    onOpenPlainTextContextMenu: () -> Unit,
    onToggleAudioPlayback: (Message) -> Unit,
    onSeekRequested: (Message, Int) -> Unit,
    onDownload: (Message) -> Unit,
    onOpenCalendar: (Message) -> Unit,
    onOpenLocation: (Message) -> Unit,
    onSendQuickResponse: (Message, String) -> Unit,
    modifier: Modifier = Modifier,
    onPreparePlaybackState: ((Message) -> Unit)? = null,
    onSwipeReply: ((Message) -> Unit)? = null,
    onSenderClick: ((Message) -> Unit)? = null,
) {
    // ── Background overlay for correcting / selected rows ──
    val bgModifier = when {
        // Selection takes priority over correcting when both flags are set. Only the bubble
        // receives this modifier. The early-return rows below never see the overlay.
        isSelected -> modifier.background(color = SELECTED_ROW_OVERLAY, shape = RectangleShape)
        isCorrecting -> modifier.background(color = CORRECTING_ROW_OVERLAY, shape = RectangleShape)
        else -> modifier
    }

    // ── Route by message body/type ──
    if (message.type == 3 && message.body == "DATE_SEPARATOR") {
        // This check must come before the general type 3 check, or date separators would be drawn
        // as status messages.
        DateSeparator(message)
        return
    }

    if (message.type == 6) {
        RtpSessionStatusMessage(message)
        return
    }

    if (message.type == 3 || message.type == 8) {
        StatusMessage(message)
        return
    }

    if (message.type == 7) {
        // Type 7 rows show only the strip. When the helper returns null, the row draws nothing at
        // all.
        quickResponsesStripOrNull(message, displayQuickResponseStrip, onLongPress, onSendQuickResponse)?.invoke()
        return
    }

    // ── Determine sent/mine + MUC flags ──
    val mine = message.status > 0
    // Only conversation mode 1 counts as a group chat. A null conversation is never a group chat.
    val isGroupChat = conversation != null && conversation.mode == 1
    // The remember block is keyed on uuid and revision, so prepareQuote runs again only when the
    // message or its revision changes.
    val quotable = remember(message.uuid, revision) {
        message.type != 5 && MessageUtils.prepareQuote(message).isNotEmpty()
    }
    // For an outgoing message that is not type 7 this is always null, so no strip is attached to
    // its bubble.
    val quickResponseStrip = quickResponsesStripOrNull(message, displayQuickResponseStrip, onLongPress, onSendQuickResponse)

    // Swiping is disabled during selection mode and for unquotable messages. If onSwipeReply is
    // null, a swipe does nothing.
    SwipeToReply(
        enabled = !inSelectionMode && quotable,
        onSwipe = { onSwipeReply?.invoke(message) },
    ) {
        MessageBubble(
            message = message,
            revision = revision,
            mine = mine,
            isGroupChat = isGroupChat,
            showMessageSender = showMessageSender,
            onOpenContextMenu = onOpenContextMenu,
            onLongPress = onLongPress,
            onLinkLongClick = onLinkLongClick,
            modifier = bgModifier,
            inSelectionMode = inSelectionMode,
            onOpenPlainTextContextMenu = onOpenPlainTextContextMenu,
            onPreparePlaybackState = onPreparePlaybackState,
            quickResponseStrip = quickResponseStrip,
            playbackState = playbackState,
            sentiments = sentiments,
            onOpenFile = onOpenFile,
            onToggleAudioPlayback = onToggleAudioPlayback,
            onSeekRequested = onSeekRequested,
            onDownload = onDownload,
            onOpenCalendar = onOpenCalendar,
            onOpenLocation = onOpenLocation,
            onSenderClick = onSenderClick,
        )
    }
}

// ── Helpers ────────────────────────────────────────────────────────────────

/**
 * Returns the quick-response strip for [message], or `null` when the strip is disabled,
 * has no responses, or belongs to an outgoing message that is not a quick-response message.
 */
fun quickResponsesStripOrNull(
    message: Message,
    displayQuickResponseStrip: Boolean,
    onLongPress: () -> Unit,
    onSendQuickResponse: (Message, String) -> Unit,
): (@Composable () -> Unit)? {
    // When the message has no quick-response data, there is nothing to show.
    val quickResponses = message.quickResponses ?: return null
    val responses = quickResponses.responses
    // The strip is suppressed when display is off, when the response list is null or empty, or
    // when the message is mine but not type 7.
    if (!displayQuickResponseStrip || responses == null || responses.isEmpty() ||
        (message.status > 0 && message.type != 7)
    ) {
        return null
    }
    // A composable lambda is returned rather than drawn here, because this function is not
    // composable itself. The caller decides where to invoke it.
    return {
        QuickResponsesRow(quickResponses, onLongPress, { onSendQuickResponse(message, it) })
    }
}
