package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.QuickResponses
import eu.pelnemex.conversations.utils.MessageUtils
import eu.pelnemex.conversations.utils.UIHelper
import kotlinx.coroutines.flow.update
import rocks.xmpp.addr.Jid

/**
 * Apply every field of [extras] to the current session.
 */
internal data class ChatOpenExtrasAction(
    private val model: ConversationViewModel,
    private val extras: ChatOpenExtras,
    private val onRecordVoice: () -> Unit,
) {
    operator fun invoke() {
        val actualConversation =
            model._uiState.value.conversation ?: model.repository.findConversation(model.conversationUuid) ?: return
        val conversation = actualConversation
        val next = model._uiState.value
        // Composer seed: a nick (mention or private message) takes priority
        // over plain or quoted text.
        extras.nick?.let { nick ->
            if (extras.privateMessage) {
                val counterpart : Jid? = try {
                    Jid.of(
                        conversation.contactJid.local,
                        conversation.contactJid.domain,
                        nick
                    )
                } catch (_: IllegalArgumentException) {
                    null
                }
                if (counterpart != null) {
                    model.repository.sendChatState(conversation, Config.DEFAULT_CHATSTATE)
                    conversation.nextCounterpart = counterpart
                    model._uiState.update {
                        it.copy(
                            inputText = "",
                            sendButtonAction = ConversationViewModel.resolveSendButtonAction(
                                it.correctingMessage != null
                            ),
                            hintText = ConversationViewModel.resolveHint(conversation),
                        )
                    }
                }
            } else {
                val mucOptions = conversation.mucOptions
                if (mucOptions.participating() || conversation.nextCounterpart != null) {
                    val mention = "@$nick"
                    val existing = next.inputText
                    val updated =
                        if (existing.isBlank()) "$mention: "
                        else if (existing.length > 2 && existing.endsWith(": ")) {
                            existing.dropLast(2) + ", " + mention + ": "
                        } else existing + (if (!existing.last().isWhitespace()) " " else "") + mention + " "
                    model.setComposerText(updated)
                }
            }
        } ?: extras.text?.let { t ->
            if (extras.asQuote) {
                var reply = next.inputText
                val quotedText = MessageUtils.prepareQuote(t)
                if (quotedText.isNotEmpty()) {
                    // Only strip the leading quote block so earlier quotes /
                    // direct chatter in the middle of the draft survive —
                    // see MessageUtils.stripLeadingQuoteBlock.
                    reply =
                        quotedText + "\n" + MessageUtils.stripLeadingQuoteBlock(reply).ifBlank { "" }
                }
                model.setComposerText(reply)
                model.requestInputFocus()
            } else {
                var body = next.inputText
                if (!body.endsWith("\n")) {
                    val lines = body.split("\n")
                    val lastLine = if (lines.isNotEmpty()) lines[lines.size - 1] else ""
                    // A trailing quote line needs a line break before the new text.
                    val endsInQuote = lastLine.isNotEmpty() &&
                        ((lastLine[0] == '>' && UIHelper.isPositionFollowedByQuoteableCharacter(lastLine, 0))
                            || lastLine[0] == '\u00bb')
                    if (endsInQuote) {
                        body += "\n"
                    } else {
                        body += (if (body.isNotEmpty() && !body.last().isWhitespace()) " " else "")
                    }
                } else {
                    body += (if (body.isNotEmpty() && !body.last().isWhitespace()) " " else "")
                }
                model.setComposerText(body + t)
            }
        }
        // Voice-send intent.
        if (extras.recordVoice) {
            onRecordVoice()
            return
        }
        // Auto-download: find the matching non-PGP file or image message and
        // trigger its download.
        extras.downloadUuid?.let { uuid ->
            var target: Message? = null
            synchronized(conversation.messages) {
                for (filterMessage in conversation.messages) {
                    if (filterMessage.uuid != null
                        && filterMessage.uuid == uuid
                        && filterMessage.encryption != Message.ENCRYPTION_PGP
                        && (filterMessage.type == Message.TYPE_FILE || filterMessage.type == Message.TYPE_IMAGE || filterMessage.treatAsDownloadable())
                    ) {
                        target = filterMessage
                        break
                    }
                }
            }
            target?.let { model.onDownloadFile(it) }
        }
        // Search highlight: store the uuid + terms in UiState, then page back
        // through history toward the target message.
        if (extras.highlightMessageUuid != null || extras.highlightTerms != null) {
            val target: String? = extras.highlightMessageUuid
            val terms = extras.highlightTerms?.let { tm ->
                ArrayList(
                    tm.split(" ")
                        .filter { it.isNotEmpty() })
            }
            model._uiState.update {
                it.copy(
                    searchTerms = terms ?: it.searchTerms,
                    searchScrollToUuid = target ?: it.searchScrollToUuid,
                    // A search highlight is the explicit target — clear any
                    // stale initialScrollToUuid that would compete with it.
                    initialScrollToUuid = if (target != null) null else it.initialScrollToUuid,
                )
            }
            if (target != null) {
                model.backfillHistoryToward(MAX_BACKFILL_PAGES, target)
            }
        }
        // Consume the scheduled quick-reply request.
        extras.quickResponses?.let { payload ->
            val promptText = extras.prompt
            val qr = QuickResponses.of(payload)
            if (qr != null && qr.responses.isNotEmpty()) {
                model.onQuickResponseDeeplink(promptText, qr)
            }
        }
    }

    companion object {
        /**
         * Cap for the `backfillHistoryToward` recursion's `pagesLeft`
         * parameter when walking back toward a search target.
         */
        private const val MAX_BACKFILL_PAGES: Int = 30
    }
}
