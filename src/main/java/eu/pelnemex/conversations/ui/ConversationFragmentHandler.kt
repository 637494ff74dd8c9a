/*
 * Dispatches the conversation screen's message and attachment callbacks through one Function1
 * whose behaviour is fixed at construction by classId. Each branch of invoke casts its argument to
 * the type that branch expects, reads or updates the ConversationViewModel's ui state, and then
 * calls back into the ConversationFragment or its host activity to show dialogs, toasts or
 * activities. Selection state lives in the model's selectedMessageUuids, and most selection
 * actions end by clearing it. The fragment's activeReactionDialog holds the popup that
 * showReactionPopup builds, and several tap branches dismiss it when the model reports that a tap
 * was consumed.
 */
package eu.pelnemex.conversations.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.compose.ui.platform.ComposeView

import eu.pelnemex.conversations.binu.network.request.ReportUserRequest
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.ui.common.ReactionPopupContent
import eu.pelnemex.conversations.ui.conversation.AttachmentChoice
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.HintText
import eu.pelnemex.conversations.ui.conversation.LocationSender
import eu.pelnemex.conversations.ui.conversation.MessageLongPressResult
import eu.pelnemex.conversations.ui.conversation.MessageSelectionAction
import eu.pelnemex.conversations.ui.conversation.SendButtonAction
import eu.pelnemex.conversations.ui.conversation.messages.LocationRequestInfo
import eu.pelnemex.conversations.ui.conversation.messages.LocationRequestKind
import eu.pelnemex.conversations.ui.forward.ForwardItem
import eu.pelnemex.conversations.ui.forward.ForwardMessageActivity
import eu.pelnemex.conversations.ui.reactions.ReactionDetailsSheet
import eu.pelnemex.conversations.ui.reactions.ReactionDialogCallbacks
import eu.pelnemex.conversations.ui.reactions.ReactionUiDefaultsKt.readThemeSettings
import eu.pelnemex.conversations.ui.util.ShareUtil
import eu.pelnemex.conversations.ui.widget.ConversationFragmentLayout
import eu.pelnemex.conversations.utils.Patterns

import kotlinx.coroutines.flow.update

import nu.bi.moya.R


/**
 * Message and attachment callbacks of the conversation screen; [classId]
 * selects which of the handlers runs.
 */
class ConversationFragmentHandler(
    val model: ConversationViewModel,
    val fragment: ConversationFragment,
    val classId: Int
) : Function1<Any?, Any?> {

    /**
     * Takes the same three values in a different order and delegates to the primary constructor,
     * so callers can pass the fragment first.
     */
    constructor(fragment: ConversationFragment, model: ConversationViewModel, classId: Int) :
        this(model, fragment, classId)

    /**
     * Always returns Unit. The cast on p1 must match the branch chosen by classId: a List of
     * Message for 0 and 3, a Message for 1, 2, 4, 5 and 7, a MessageSelectionAction for 6, and an
     * AttachmentChoice for any other id. A mismatched argument throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        // classId values 0 to 7 each have their own branch, and every other value falls through to
        // the attachment-choice branch.
        when (this.classId) {
            0 -> {
                val messages = p1 as List<Message>
                // Only messages the model accepts as selectable and that have a uuid take part. If
                // none qualify, the long press is ignored.
                val uuids = messages.filter { model.isSelectable(it) }.mapNotNull { it.uuid }.toSet()
                val result = if (uuids.isEmpty()) {
                    MessageLongPressResult.Ignored
                } else {
                    val selectedMessageUuids = model._uiState.value.selectedMessageUuids
                    // If every uuid is already selected, the selection is left as it is. For
                    // example, with {a, b} selected, a long press on [a] gives SelectionUpdated
                    // and nothing changes.
                    if (selectedMessageUuids.containsAll(uuids)) {
                        MessageLongPressResult.SelectionUpdated
                    } else {
                        // the popup only opens when nothing was selected before
                        val wasEmpty = selectedMessageUuids.isEmpty()
                        // New uuids are added to the existing selection, not swapped in. For
                        // example, {a} plus a press on [a, b] gives {a, b}, and because the set
                        // was not empty no popup opens.
                        model._uiState.update { it.copy(selectedMessageUuids = selectedMessageUuids + uuids) }
                        if (wasEmpty) MessageLongPressResult.ShowReactionPopup else MessageLongPressResult.SelectionUpdated
                    }
                }
                when (result) {
                    MessageLongPressResult.Ignored -> Unit
                    MessageLongPressResult.ShowReactionPopup -> {
                        // The popup is anchored to the last message in the list that was passed
                        // in. That message may differ from the filtered selectable ones.
                        val representative = messages.lastOrNull()
                        if (representative != null) {
                            val activity = fragment.hostActivity as? ConversationsActivity
                            if (activity != null) {
                                // Any earlier popup is dismissed before the new one is stored, so
                                // the fragment tracks at most one. showReactionPopup may return
                                // null, and null is then stored.
                                fragment.dismissActiveReactionDialog()
                                fragment.activeReactionDialog = showReactionPopup(activity, representative)
                            }
                        }
                    }

                    MessageLongPressResult.SelectionUpdated -> Unit
                }
                return Unit
            }
            1 -> {
                val message = p1 as Message
                // The sheet is shown only when the host is a ConversationsActivity, a conversation
                // is loaded and its account has a jid. Otherwise nothing happens.
                val activity = fragment.hostActivity as? ConversationsActivity ?: return Unit
                val conversation = model.uiState.value.conversation ?: return Unit
                val bareJid = conversation.account.jid?.asBareJid() ?: return Unit
                val pixel = activity.getPixel(48)
                val sheet = ReactionDetailsSheet()
                // The supplier is a lambda, so the sheet regroups this message's emojiReactions
                // whenever it calls it and does not get a one-time copy.
                sheet.reactionsSupplier = { EmojiReaction.group(message.emojiReactions) }
                sheet.currentUserJid = bareJid
                sheet.resolveDisplayName = { jid -> conversation.account.roster.getContact(jid).displayName }
                // The user's own bare jid gets the account avatar, and any other jid gets its
                // roster contact's avatar. Both use the size returned by getPixel(48).
                sheet.resolveAvatar = { jid ->
                    if (jid == bareJid) {
                        activity.avatarService().get(conversation.account, pixel)
                    } else {
                        activity.avatarService().get(conversation.account.roster.getContact(jid), pixel)
                    }
                }
                // Picking a different emoji in the sheet goes through the same model call that the
                // reaction popup uses.
                sheet.onChangeReaction = { emoji -> model.onReactionSelected(message, emoji) }
                sheet.onOpenProfile = { jid -> activity.switchToContactDetails(conversation.account.roster.getContact(jid)) }
                sheet.show(activity.supportFragmentManager, "ReactionDetailsSheet")
                return Unit
            }
            2 -> {
                val selectedMessage = p1 as Message
                val messages = listOf(selectedMessage)
                // The model decides first whether the tap belongs to emoji or selection handling.
                // Only a tap it does not consume reaches onMessageClicked.
                val consumedByEmojiAction = model.onMessageTapped(messages)
                if (consumedByEmojiAction) {
                    fragment.dismissActiveReactionDialog()
                    return Unit
                }
                fragment.onMessageClicked(selectedMessage)
                return Unit
            }
            3 -> {
                val messages = p1 as List<Message>
                // A tap on a group of messages never opens a message. It only dismisses the popup
                // when the model reports it consumed the tap.
                val clearsEmojiMode = model.onMessageTapped(messages)
                if (clearsEmojiMode) fragment.dismissActiveReactionDialog()
                return Unit
            }
            4 -> {
                val selectedMessage = p1 as Message
                // Behaves the same as branch 2, with the click deferred into a lambda that runs
                // only when the model does not consume the tap.
                val tapAction = { fragment.onMessageClicked(selectedMessage) }
                val messages = listOf(selectedMessage)
                val consumedByEmojiAction = model.onMessageTapped(messages)
                when {
                    consumedByEmojiAction -> fragment.dismissActiveReactionDialog()
                    else -> tapAction()
                }
                return Unit
            }
            5 -> {
                val selectedMessage = p1 as Message
                val messages = listOf(selectedMessage)
                val consumedByEmojiAction = model.onMessageTapped(messages)
                if (!consumedByEmojiAction) {
                    val activity = fragment.hostActivity ?: return Unit
                    // The body is parsed as a location request. A body that does not parse, or a
                    // request already answered, leads to no action.
                    val markerInfo = LocationRequestInfo.Companion.parse(selectedMessage.body)
                    if (markerInfo != null && !markerInfo.answered) {
                        val kind = markerInfo.kind
                        // A GPS request sends the user's location straight away. Every other
                        // request kind opens the location attachment flow so the user chooses a
                        // place.
                        if (kind == LocationRequestKind.GPS) {
                            LocationSender.sendMyLocation(activity, selectedMessage)
                            return Unit
                        }
                        fragment.attachmentLaunchers.launch(AttachmentChoice.Location)
                    }
                } else {
                    fragment.dismissActiveReactionDialog()
                }
                return Unit
            }
            6 -> {
                val action = p1 as MessageSelectionAction
                // The reaction popup is dismissed before any action runs, even one that later does
                // nothing because of an empty selection or a missing host activity.
                fragment.dismissActiveReactionDialog()
                val messagesActivity = fragment.hostActivity ?: return Unit
                val messages = model.selectedMessages()
                val msgActionUiState = model.uiState
                // Nothing happens when no messages are selected, so every action below can rely on
                // at least one message.
                if (messages.isEmpty()) return Unit
                when (action) {
                    MessageSelectionAction.Reply -> {
                        // Reply works only on exactly one message. With more, the selection stays
                        // in place.
                        if (messages.size == 1) {
                            fragment.insertReplyQuote(model, messages.first())
                            model.clearMessageSelection()
                        }
                    }
                    MessageSelectionAction.Copy -> {
                        // The merged bodies are joined with a blank line between them in list
                        // order. For example, "hi" and "yo" become "hi\n\nyo". The selection is
                        // cleared whether or not the clipboard write succeeds.
                        val copiedText = messages.joinToString("\n\n") { it.mergedBody.toString() }
                        val clipboardWriteSucceeded = messagesActivity.copyTextToClipboard(R.string.message, copiedText)
                        if (clipboardWriteSucceeded) {
                            // The duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(messagesActivity, R.string.message_copied_to_clipboard, 0).show()
                        }
                        model.clearMessageSelection()
                    }
                    MessageSelectionAction.Forward -> {
                        // a single message or one batch is shared directly, anything else is forwarded
                        val shareTarget = if (messages.isEmpty()) {
                            null
                        } else if (messages.size == 1) {
                            messages.first()
                        } else {
                            // Several messages are shared together only when all of them carry the
                            // same non-empty batchId. In that case the first message stands for
                            // the batch. Mixed or missing batch ids fall back to forwarding.
                            val batchId = messages.first().batchId
                            if (!batchId.isNullOrEmpty() && messages.all { it.batchId == batchId }) {
                                messages.first()
                            } else {
                                null
                            }
                        }
                        if (shareTarget != null) {
                            ShareUtil.share(messagesActivity, shareTarget, true)
                        } else {
                            val forwardItems = messages.mapNotNull { forwarded ->
                                val service = messagesActivity.xmppConnectionService ?: return@mapNotNull null
                                // The forwarded flag is set for messages with status 0 or ones
                                // already marked forwarded.
                                val markAsForwarded = forwarded.status == 0 || forwarded.forwarded
                                // Geo URIs and non-file messages are forwarded as text. A geo URI
                                // uses its raw body, while other text uses mergedBody.
                                if (forwarded.isGeoUri() || !forwarded.isFileOrImage()) {
                                    val text = if (forwarded.isGeoUri()) forwarded.body else forwarded.mergedBody.toString()
                                    ForwardItem(text, null, null, false, markAsForwarded)
                                } else {
                                    val file = service.fileBackend.getFile(forwarded, true)
                                    // File messages need a content URI from FileBackend. If that
                                    // call throws, a toast shows the file path and the message is
                                    // left out, while the rest are still forwarded.
                                    val uriResult = runCatching { FileBackend.getUriForFile(messagesActivity, file) }
                                    if (uriResult.isSuccess) {
                                        val uri = uriResult.getOrThrow()
                                        val mimeType = forwarded.mimeType
                                        // A message counts as an image only when its mime type
                                        // starts with "image/". A null mime type means not an
                                        // image.
                                        val isImage = mimeType != null && mimeType.startsWith("image/")
                                        ForwardItem(null, uri, mimeType, isImage, markAsForwarded)
                                    } else {
                                        Toast.makeText(
                                            messagesActivity,
                                            messagesActivity.getString(R.string.no_permission_to_access_x, file.absolutePath),
                                            0
                                        ).show()
                                        null
                                    }
                                }
                            }
                            // No activity is launched when every item was dropped. The selection
                            // is still cleared below.
                            if (forwardItems.isNotEmpty()) {
                                val bundles = ArrayList<Bundle>(forwardItems.size)
                                for (item in forwardItems) {
                                    val bundle = Bundle()
                                    // Null fields are left out of the bundle, so a receiver sees
                                    // the key as absent and not as null.
                                    item.text?.let { bundle.putString("text", it) }
                                    item.uri?.let { bundle.putParcelable("uri", it) }
                                    item.mimeType?.let { bundle.putString("mime", it) }
                                    bundle.putBoolean("isImage", item.isImage)
                                    bundle.putBoolean("markAsForwarded", item.markAsForwarded)
                                    bundles.add(bundle)
                                }
                                val intent = Intent(messagesActivity, ForwardMessageActivity::class.java)
                                intent.action = Intent.ACTION_SEND
                                // The forward items travel as a list of bundles under
                                // "forward_items", with "is_forward" set to true.
                                intent.putExtra("is_forward", true)
                                intent.putParcelableArrayListExtra("forward_items", bundles)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.type = "*/*"
                                // a failed launch is ignored
                                runCatching { messagesActivity.startActivity(intent) }
                            }
                        }
                        model.clearMessageSelection()
                    }
                    MessageSelectionAction.Edit -> {
                        if (messages.size == 1) {
                            val conversation = msgActionUiState.value.conversation
                            // In a conversation whose mode is 1, editing is refused with a toast
                            // while mucOptions reports the user is not participating. That early
                            // return also leaves the selection in place.
                            if (conversation != null && conversation.mode == 1 && !conversation.mucOptions.participating()) {
                                Toast.makeText(messagesActivity, R.string.you_are_not_participating, 0).show()
                                return Unit
                            }
                            val message = messages.first()
                            val uiState = model._uiState
                            val correctingConversation = uiState.value.conversation
                            if (correctingConversation != null) {
                                // persistDraft runs before the state update below replaces
                                // inputText with the message body.
                                model.persistDraft()
                                // The message is recorded both on the conversation object and in
                                // the ui state.
                                correctingConversation.correctingMessage = message
                                uiState.update { state ->
                                    val body = message.body ?: ""
                                    state.copy(
                                        inputText = body,
                                        correctingMessage = message,
                                        sendButtonAction = SendButtonAction.Cancel,
                                        sendEnabled = body.isNotBlank(),
                                        hintText = HintText.CorrectingMessage.INSTANCE
                                    )
                                }
                            }
                            model.clearMessageSelection()
                        }
                    }
                    MessageSelectionAction.Share -> {
                        // Sharing, unlike forwarding, works only on a single message. With more,
                        // the selection stays in place.
                        if (messages.size == 1) {
                            ShareUtil.share(messagesActivity, messages.first(), false)
                            model.clearMessageSelection()
                        }
                    }
                    MessageSelectionAction.Delete -> {
                        // The title switches between the singular and plural string. The body uses
                        // a quantity string, so three messages select the plural form with the
                        // count 3.
                        val count = if (messages.size == 1) R.string.delete_message else R.string.delete_messages
                        val builder = ThemedAlertDialog.Builder(messagesActivity)
                        builder.setTitle(count)
                        builder.setMessage(messagesActivity.resources.getQuantityString(R.plurals.are_you_sure_you_want_to_delete_messages, messages.size, messages.size))
                        builder.setNegativeButton(R.string.cancel, null)
                        // Deletion happens only on OK, and Cancel leaves everything as it is. This
                        // branch does not clear the selection itself.
                        builder.setPositiveButton(R.string.ok) { _, _ -> model.deleteMessages(messages) }
                        builder.create().show()
                    }
                    MessageSelectionAction.CopyLink,
                    MessageSelectionAction.SendAgain,
                    MessageSelectionAction.Download,
                    MessageSelectionAction.CancelTransmission,
                    MessageSelectionAction.RetryDecryption,
                    MessageSelectionAction.ShowError,
                    MessageSelectionAction.Report,
                    MessageSelectionAction.Block -> {
                        // These actions need exactly one selected message. With several, the
                        // branch returns before clearing the selection.
                        val message = (if (messages.size == 1) messages[0] else null) ?: return Unit
                        when (action) {
                            MessageSelectionAction.CopyLink -> {
                                val text = message.mergedBody.toString()
                                val matcher = Patterns.AUTOLINK_WEB_URL.matcher(text)
                                val hasUrl = matcher.find()
                                val clipboardWriteSucceeded = hasUrl && messagesActivity.copyTextToClipboard(R.string.web_address, text.substring(matcher.start(), matcher.end()))
                                if (clipboardWriteSucceeded) {
                                    Toast.makeText(messagesActivity, R.string.url_copied_to_clipboard, 0).show()
                                }
                            }
                            MessageSelectionAction.SendAgain -> model.onResendMessage(message)
                            MessageSelectionAction.Download -> model.onDownloadFile(message)
                            MessageSelectionAction.CancelTransmission -> {
                                // The repository cancels the transfer, and then refresh is called
                                // on the model.
                                model.repository.cancelTransfer(message)
                                model.refresh()
                            }
                            MessageSelectionAction.RetryDecryption -> model.onRetryDecryption(message)
                            MessageSelectionAction.ShowError -> {
                                val errorMessage = message.errorMessage
                                // The error dialog appears only when the message has an
                                // errorMessage. Otherwise this action only clears the selection.
                                if (errorMessage != null) {
                                    val errorDialog = ThemedAlertDialog.Builder(messagesActivity)
                                    errorDialog.setTitle(R.string.error_message)
                                    errorDialog.setMessage(errorMessage)
                                    errorDialog.setPositiveButton(R.string.ok, null)
                                    errorDialog.show()
                                }
                            }
                            MessageSelectionAction.Report -> {
                                val conversation = msgActionUiState.value.conversation
                                if (conversation != null) {
                                    // The report needs a loaded conversation and is skipped
                                    // without one.
                                    messagesActivity.reportUserAndMessage(ReportUserRequest(message), conversation)
                                }
                            }
                            MessageSelectionAction.Block -> {
                                // Blocking targets the message's contact when it has one, and
                                // falls back to the whole conversation when it does not.
                                val contact = message.contact
                                if (contact != null) {
                                    BlockContactDialog.show(messagesActivity, contact)
                                } else {
                                    val conversation = msgActionUiState.value.conversation
                                    if (conversation != null) {
                                        BlockContactDialog.show(messagesActivity, conversation)
                                    }
                                }
                            }
                            else -> Unit
                        }
                        // Reached after every single-message action in this group, so the
                        // selection is cleared even when an action found nothing to do.
                        model.clearMessageSelection()
                    }
                }
                return Unit
            }
            7 -> {
                val selectedMessage = p1 as Message
                // A reply quote is inserted for the given message, and the list is then scrolled
                // to the bottom.
                fragment.insertReplyQuote(model, selectedMessage)
                model.onScrollToBottomClicked()
                return Unit
            }
            else -> {
                val choice = p1 as AttachmentChoice
                // The attach menu is closed before the choice is handled.
                model.onDismissAttachMenu()
                fragment.handleAttachChoiceWithWarning(choice)
                return Unit
            }
        }
    }

    /**
     * Builds, shows and returns the floating reaction popup for a message. It returns null without
     * showing anything when no conversation is loaded or the account has no jid.
     */
    private fun showReactionPopup(activity: ConversationsActivity, message: Message): Dialog? {
        val readAloud: (Message) -> Unit = fragment::readMessageAloud
        val conversation = model.uiState.value.conversation ?: return null
        val bareJid = conversation.account.jid?.asBareJid() ?: return null
        // The user's own current reaction, if any, is passed to the popup so its emoji can be
        // marked.
        val reaction = EmojiReaction.forCurrentUser(message.emojiReactions, bareJid)
        // no read-aloud for encryption states 1 and 4
        val encrypted = message.encryption == 4 || message.encryption == 1
        // Read aloud is offered only for type-0 messages that are not geo URIs and whose merged
        // body is not blank.
        val showReadAloud = message.type == 0 && !encrypted && !message.isGeoUri() &&
            message.mergedBody.toString().isNotBlank()
        val currentEmoji = reaction?.emoji
        // The callbacks are given in order: pick emoji, more reactions, cancel, and read aloud.
        // Cancelling clears the selection, and reading aloud clears the selection before it
        // speaks.
        val callbacks = ReactionDialogCallbacks(
            { emoji -> model.onReactionSelected(message, emoji) },
            { model.onMoreReactions(activity, message) },
            { model.clearMessageSelection() },
            {
                model.clearMessageSelection()
                readAloud(message)
            }
        )
        val settings = readThemeSettings(activity)
        val dialog = Dialog(activity, R.style.TransparentDialog)
        // Cancelling the dialog, for example with back, runs the same clean-up as the popup's own
        // cancel callback.
        dialog.setOnCancelListener { callbacks.onCancelled() }
        val view = ComposeView(activity)
        view.setContent { ReactionPopupContent(settings, currentEmoji, dialog, callbacks, showReadAloud) }
        dialog.setContentView(view)
        // the compose content needs the activity as lifecycle and saved-state owner
        dialog.window?.decorView?.let { decorView ->
            decorView.setTag(R.id.view_tree_lifecycle_owner, activity)
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, activity)
        }
        dialog.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With TOP|START gravity, the x and y set below are offsets from the window's top-left
            // corner.
            window.setGravity(Gravity.TOP or Gravity.START)
            // The content behind is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Touches outside the popup go to the windows behind it, so the message list stays
            // usable while it is open.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // The keyboard does not resize or move the popup.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            // place the popup above and left of the last touch point
            val attributes = window.attributes
            // The last touch position is moved up and left by fixed amounts and clamped at 0. For
            // example, a touch at (100, 300) places the popup at (0, 220).
            attributes.x = (ConversationFragmentLayout.lastKnownPositionX.toInt() - 175).coerceAtLeast(0)
            attributes.y = (ConversationFragmentLayout.lastKnownPositionY.toInt() - 80).coerceAtLeast(0)
            window.attributes = attributes
        }
        // The dialog is shown before it is returned, so the caller gets a dialog that is already
        // visible and can dismiss it later.
        dialog.show()
        return dialog
    }
}
