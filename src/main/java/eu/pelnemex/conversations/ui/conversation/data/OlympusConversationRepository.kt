/*
 * Implements the conversation repository by delegating to an XMPP connection service that is
 * looked up again on every call. When no service is available, most methods return quietly and the
 * attach and load methods report failure to their callbacks. Staged attachments are stored as a
 * JSON string in a conversation attribute, and loadStagedAttachments and saveStagedAttachments use
 * the same keys. Message lists are rebuilt by populateMessages, which removes duplicates and
 * inserts date separators. Each send is routed through onSendThread onto one daemon thread, and
 * UiCallback results are adapted to AttachCallback by attachCallback.
 */
package eu.pelnemex.conversations.ui.conversation.data

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Environment
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.IndividualMessage
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.TransferablePlaceholder
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.services.MessageSearchTask
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.StagedAttachment
import eu.pelnemex.conversations.ui.UiCallback
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.interfaces.OnSearchResultsAvailable
import eu.pelnemex.conversations.ui.conversation.EmailConversationSupport
import eu.pelnemex.conversations.ui.widget.MucRequestView
import eu.pelnemex.conversations.utils.DeletedMessageUtils
import eu.pelnemex.conversations.utils.UIHelper
import eu.pelnemex.conversations.xmpp.chatstate.ChatState
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import nu.bi.moya.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rocks.xmpp.addr.Jid

/**
 * [ConversationRepository] backed by the live [XmppConnectionService].
 *
 * The service is resolved on every call through [serviceProvider], since it may
 * not be bound at the time of the call. A null service is handled gracefully.
 *
 * @param serviceProvider returns the current bound [XmppConnectionService],
 *   or null when it is not bound.
 * @param contextProvider returns the current [Context], or null when none is available.
 * @param decodableImage checks whether a downloaded image file can be decoded.
 */
class OlympusConversationRepository(
    private val serviceProvider: () -> XmppConnectionService?,
    private val contextProvider: () -> Context?,
    private val decodableImage: (File) -> Boolean = { true },
) : ConversationRepository {

    // With no service, the method returns before setNextMessage runs, so the in-memory draft is
    // left unchanged. The conversation is persisted only when setNextMessage returns true.
    override fun saveDraft(conversation: Conversation, text: String?) {
        val service = serviceProvider() ?: return
        if (conversation.setNextMessage(text)) service.updateConversation(conversation)
    }

    // The attribute is set and then persisted, and a null wallpaperUrl is passed straight to
    // setAttribute.
    override fun setWallpaper(conversation: Conversation, wallpaperUrl: String?) {
        val service = serviceProvider() ?: return
        conversation.setAttribute("wallpaper", wallpaperUrl)
        service.updateConversation(conversation)
    }

    // Unlike saveDraft, this sets the mute time in memory even when no service is bound; only the
    // persist step is skipped.
    override fun setMutedTill(conversation: Conversation, mutedTill: Long) {
        conversation.setMutedTill(mutedTill)
        serviceProvider()?.updateConversation(conversation)
    }

    override fun loadStagedAttachments(conversation: Conversation): List<StagedAttachment> {
        // A missing or empty attribute gives an empty list without any JSON parsing.
        val raw = conversation.getAttribute("staged_attachments")?.ifEmpty { null } ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            (0 until array.length()).mapNotNull { i ->
                val obj = array.getJSONObject(i)
                // Entries without a uri are dropped. An empty mimeType becomes null, while a
                // missing displayName stays as the empty string that optString returns.
                val uri = obj.optString("uri").ifEmpty { null } ?: return@mapNotNull null
                StagedAttachment(Uri.parse(uri), obj.optString("mimeType").ifEmpty { null }, obj.optString("displayName"))
            }
        } catch (_: JSONException) {
            emptyList()
        }
    }

    override fun saveStagedAttachments(conversation: Conversation, attachments: List<StagedAttachment>) {
        val service = serviceProvider() ?: return
        // An empty list removes the attribute under the attributes lock instead of storing an
        // empty array.
        if (attachments.isEmpty()) {
            synchronized(conversation.attributes) { conversation.attributes.remove("staged_attachments") }
        } else {
            val array = JSONArray()
            attachments.forEach { attachment ->
                val obj = JSONObject()
                obj.put("uri", attachment.uri.toString())
                // mimeType is left out when null, so loadStagedAttachments reads it back as null.
                attachment.mimeType?.let { obj.put("mimeType", it) }
                obj.put("displayName", attachment.displayName)
                array.put(obj)
            }
            conversation.setAttribute("staged_attachments", array.toString())
        }
        // Runs for both branches, so removing and replacing the attribute are persisted in the
        // same way.
        service.updateConversation(conversation)
    }

    // The result is rebuilt from scratch, and earlier contents of into are lost.
    override fun populateMessages(conversation: Conversation, into: ArrayList<Message>) {
        into.clear()
        conversation.populateWithMessages(into)
        val seen = HashSet<String>(into.size)
        val iterator = into.iterator()
        while (iterator.hasNext()) {
            val m = iterator.next()
            // Keeps the first message seen for each uuid and drops later ones; messages with a
            // null uuid are never removed.
            if (m.uuid != null && !seen.add(m.uuid)) iterator.remove()
        }
        // A separator goes before the first message and before each message whose day differs from
        // the previous real message. For example, A and B on day 1 and C on day 2 become [S, A, B,
        // S, C]. At i=0 a separator is inserted; B at i=2 matches A; C at i=3 differs from B, so a
        // separator is inserted at 3; i then becomes 5 and the loop ends.
        var i = 0
        while (i < into.size) {
            val current = into[i]
            if (i == 0 || !UIHelper.sameDay(Date(into[i - 1].timeSent), Date(current.timeSent))) {
                val separator = IndividualMessage(current.conversation).apply {
                    uuid = UUID.randomUUID().toString()
                    type = 3
                    body = "DATE_SEPARATOR"
                    // The separator copies the message's send time so it carries that day's date.
                    timeSent = current.timeSent
                }
                into.add(i, separator)
                // The extra step skips past the current message, so into[i - 1] is always a real
                // message and never a separator.
                i++
            }
            i++
        }
    }

    // With no service the block does nothing, and the caller still resumes normally with no error.
    override suspend fun correctMessage(message: Message, text: String) = onSendThread {
        serviceProvider()?.correctMessage(message, text)
    }

    override suspend fun sendMessage(message: Message) = onSendThread { serviceProvider()?.sendMessage(message) }

    override suspend fun resendMessage(message: Message) = onSendThread { serviceProvider()?.resendMessage(message) }

    override suspend fun respondToCalendarRequest(message: Message, response: String) = onSendThread {
        serviceProvider()?.respondToCalendarRequest(message, response)
    }

    override suspend fun sendReaction(message: Message, reaction: String?) = onSendThread {
        serviceProvider()?.sendReaction(message, reaction)
    }

    // Forwards to the staged-key overload with a null key.
    override fun attachFile(
        conversation: Conversation,
        uri: Uri,
        type: String?,
        callback: ConversationRepository.AttachCallback,
    ) = attachFile(conversation, uri, type, null, callback)

    override fun attachFile(
        conversation: Conversation,
        uri: Uri,
        type: String?,
        stagedKey: String?,
        callback: ConversationRepository.AttachCallback,
    ) {
        // Without a service, error code 0 goes straight to the caller's callback, bypassing the
        // adapter.
        val service = serviceProvider() ?: run {
            callback.onError(0)
            return
        }
        service.attachFileToConversation(conversation, uri, type, false, stagedKey, attachCallback(callback))
    }

    override fun attachImage(
        conversation: Conversation,
        uri: Uri,
        type: String?,
        callback: ConversationRepository.AttachCallback,
    ) {
        // Same unbound handling as attachFile, with error code 0.
        val service = serviceProvider() ?: run {
            callback.onError(0)
            return
        }
        service.attachImageToConversation(conversation, uri, false, type, attachCallback(callback))
    }

    override fun attachLocation(
        conversation: Conversation,
        uri: Uri,
        callback: ConversationRepository.AttachCallback,
    ) {
        val service = serviceProvider() ?: run {
            callback.onError(0)
            return
        }
        val adapter = attachCallback(callback)
        // The location URI string becomes the message body, and the conversation's pending
        // encryption is applied.
        val message = Message(
            conversation,
            uri.toString(),
            conversation.nextEncryption,
            1,
        )
        // The counterpart is set only when the conversation has one queued.
        conversation.nextCounterpart?.let { message.counterpart = it }
        service.sendMessage(message)
        // Success is reported right after sendMessage is called; the adapter's error path is not
        // used here.
        adapter.success(message)
    }

    override fun deleteMessage(message: Message) {
        val service = serviceProvider() ?: return
        val context = contextProvider()
        // Collects the message and each following message that is mergeable with its predecessor,
        // so the whole chunk is deleted together.
        val chunk = mutableListOf(message)
        var current: Message? = message
        var next = message.next()
        while (current != null && next != null && current.mergeable(next)) {
            chunk.add(next)
            current = next
            next = next.next()
        }
        for (m in chunk) {
            // Messages of type 5 are skipped entirely: no file removal, no marking and no remote
            // delete.
            if (m.type == 5) continue
            if (m.isFileOrImage) {
                val relativeFilePath = m.relativeFilePath
                // Absolute paths are only deleted when they lie in the app's own unscanned directories.
                val deletable = relativeFilePath == null ||
                        !relativeFilePath.startsWith("/") ||
                        context != null &&
                        FileBackend.isInDirectoryThatShouldNotBeScanned(context, relativeFilePath)
                // Without a context, an absolute path is never deletable, while null or relative
                // paths always are.
                if (deletable) {
                    val fileBackend = service.fileBackend
                    val file = fileBackend.getFile(m, true)
                    // The media scanner is told only when the file was actually removed.
                    if (file.delete()) {
                        fileBackend.updateMediaScanner(file)
                    }
                    // The placeholder is set even if deleting the file failed.
                    m.setTransferable(
                        TransferablePlaceholder(517)
                    )
                }
            }
            // Persisting, UI refresh and the remote request happen only when markAsDeleted returns
            // true.
            if (DeletedMessageUtils.markAsDeleted(m)) {
                service.updateMessage(m, true)
                service.updateConversationUi()
                // The cast throws if the message's conversation is not a Conversation.
                val conversationRef = m.conversation as Conversation
                val account = conversationRef.account
                var deleteId = m.getRemoteMsgId()
                // The local uuid is used when the message has no remote id.
                if (deleteId == null) {
                    deleteId = m.getUuid()
                }
                // A remote delete is sent only in one-to-one conversations whose contact is
                // online; otherwise the deletion stays local.
                if (conversationRef.mode == Conversation.MODE_SINGLE &&
                    account.isOnlineAndConnected(conversationRef.contactJid) &&
                    deleteId != null
                ) {
                    service.mMessageGenerator.deleteMessage(
                        conversationRef.contactJid,
                        account,
                        deleteId
                    )
                }
            }
        }
    }

    override fun downloadFile(message: Message) {
        val service = serviceProvider() ?: return
        val mime = message.mimeType
        // An existing, non-empty image that decodableImage rejects is deleted before the download.
        // With the default predicate, which always returns true, no file is ever deleted here.
        if (mime != null && mime.startsWith("image/")) {
            val file = service.fileBackend.getFile(message, true)
            if (file.exists() && file.length() != 0L && !decodableImage(file)) {
                file.delete()
            }
        }
        val existing = message.transferable
        // A real transferable is restarted. A null one or a placeholder, such as the one set by
        // deleteMessage, gets a new download connection instead.
        if (existing != null && existing !is TransferablePlaceholder) {
            existing.start()
        } else {
            service.mHttpConnectionManager.createNewDownloadConnection(message, true)
        }
    }

    override fun cancelTransfer(message: Message) {
        // Does nothing when the message has no transferable.
        message.transferable?.cancel()
    }

    override fun retryDecryption(message: Message) {
        // Re-render the conversation UI.
        serviceProvider()?.updateConversationUi()
    }

    override fun joinMuc(conversation: Conversation) {
        serviceProvider()?.subscribe(conversation.account, conversation.contactJid, true)
    }

    override fun declineMucInvite(conversation: Conversation) {
        val service = serviceProvider() ?: return
        // With no service the method returns first, so the invite record is kept as well.
        contextProvider()?.let { MucRequestView.removeInvite(it, conversation) }
        service.archiveConversation(conversation, true)
    }

    override fun markRead(conversation: Conversation) {
        serviceProvider()?.sendReadMarker(conversation)
    }

    override fun sendChatState(conversation: Conversation, chatState: ChatState) {
        val service = serviceProvider() ?: return
        // The guards run in order: service, online account, then a real state change, then the
        // preference. The outgoing state is recorded even when the chat_states preference is off.
        if (conversation.account.status != Account.State.ONLINE) return
        if (!conversation.setOutgoingChatState(chatState)) return
        if (!service.getBooleanPreference(R.bool.chat_states, "chat_states")) return
        val account = conversation.account
        val packet = MessagePacket().apply {
            // Group chats use the groupchat type and all others use chat, always addressed to the
            // bare JID.
            type = if (conversation.mode == Conversation.MODE_MULTI) MessagePacket.TYPE_GROUPCHAT else MessagePacket.TYPE_CHAT
            to = conversation.contactJid.asBareJid()
            from = account.requireJid()
            // The child element name is the enum name in lower case, for example COMPOSING becomes
            // composing.
            addChild(
                chatState.name.lowercase(Locale.ROOT),
                "http://jabber.org/protocol/chatstates"
            )
            // Two XEP-0334 processing hints are added so the notification is not kept in message
            // stores.
            addChild("no-store", "urn:xmpp:hints")
            addChild("no-storage", "urn:xmpp:hints")
        }
        XmppConnectionService.requireAccount(conversation)
            .let { service.sendMessagePacket(it, packet) }
    }

    // Returns false when no service is bound.
    override fun showLastSeen(): Boolean = serviceProvider()?.broadcastLastActivity() ?: false

    override fun isJoinRequest(conversation: Conversation): Boolean {
        val context = contextProvider()
        val uuid = conversation.uuid
        // The MucRequestView lookup needs both a context and a uuid; otherwise the method falls
        // back to scanning the conversation for an invite message.
        return if (context != null && uuid != null) {
            MucRequestView.isRequestConversation(context, uuid)
        } else {
            conversation.containsInviteMessage()
        }
    }

    override fun findConversation(uuid: String): Conversation? =
        serviceProvider()?.findConversationByUuid(uuid)

    override fun emailRecipientsSubtitle(conversation: Conversation): String? {
        // Returns null when no service is bound or there are no other addresses.
        val service = serviceProvider() ?: return null
        val others = EmailConversationSupport.otherAddresses(conversation)
        if (others.isEmpty()) return null
        return others
            .map { address ->
                // Prefer the resolved display name, then the roster name, else the address itself.
                service.mAvatarService.resolveEmailDisplayName(address)?.takeIf { it.isNotEmpty() }
                    ?: try {
                        // Jid.of rejects strings that are not valid JIDs, and that case falls
                        // through to the raw address.
                        conversation.account.roster.getContact(Jid.of(address))?.presenceName
                    } catch (_: IllegalArgumentException) {
                        null
                    }?.takeIf { it.isNotEmpty() }
                    ?: address
            }
            .joinToString(", ")
    }

    // Needs no service, so it works while unbound and always shows raw addresses.
    override fun emailAddressesLine(conversation: Conversation): String? {
        val others = EmailConversationSupport.otherAddresses(conversation)
        if (others.isEmpty()) return null
        return others.joinToString(", ")
    }

    override fun expectEmailAttachments(conversation: Conversation, count: Int) {
        serviceProvider()?.expectEmailAttachments(conversation, count)
    }

    override fun newPhotoCaptureUri(): Uri? {
        fun requireFileBackend(): FileBackend? {
            val service = serviceProvider() ?: return null
            return service.fileBackend
        }
        val fileBackend = requireFileBackend() ?: return null
        // The fallback format is used when the shared IMAGE_DATE_FORMAT yields null.
        val dateFormat = FileBackend.IMAGE_DATE_FORMAT.get()
            ?: java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
        val service = fileBackend.mXmppConnectionService
        val file: File
        // The file goes to the app cache when public external storage cannot be used, otherwise to
        // the public DCIM Camera folder. In both cases the name is IMG_ plus the yyyyMMdd_HHmmss
        // timestamp plus .jpg, so two captures in the same second get the same name.
        if (!FileBackend.canUsePublicExternalStorage(service)) {
            val cache = service.cacheDir
            file = File(
                cache.absolutePath,
                "Camera/IMG_" + dateFormat.format(Date()) + ".jpg"
            )
        } else {
            val path = java.io.File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                        "/Camera/IMG_" + dateFormat.format(Date()) + ".jpg"
            )
            file = path
        }
        // The result of mkdirs is ignored, and the URI is returned even if the folder could not be
        // made.
        file.parentFile?.mkdirs()
        return FileBackend.getUriForFile(service, file)
    }

    override fun clearHistory(conversation: Conversation) {
        serviceProvider()?.clearConversationHistory(conversation)
    }

    override fun archiveConversation(conversation: Conversation) {
        serviceProvider()?.archiveConversation(conversation, false)
    }

    override fun loadMoreMessages(
        conversation: Conversation,
        before: Long,
        callback: ConversationRepository.LoadMoreCallback,
    ) {
        // Without a service the failure callback fires at once.
        val service = serviceProvider() ?: run {
            callback.onFailure()
            return
        }
        val onLoaded = object : XmppConnectionService.OnMoreMessagesLoaded {
            override fun onMoreMessagesLoaded(amount: Int, loadedConversation: Conversation) {
                // The callback gets the whole rebuilt list from populateMessages, deduplicated and
                // with separators, not just the newly loaded messages.
                callback.onSuccess(ArrayList<Message>().also { populateMessages(loadedConversation, it) })
            }

            // The resource id is ignored and reported as a plain failure.
            override fun informUser(resId: Int) = callback.onFailure()
        }
        // With before equal to 0, the method returns without calling either callback.
        if (before == 0L) return
        service.loadMoreMessages(conversation, before, onLoaded)
    }

    override fun notifyEmailTyping(conversation: Conversation) {
        val uuid = conversation.uuid ?: return
        val eb = serviceProvider()?.emailBatchManager ?: return
        // Holding the manager's lock keeps the batch lookup, the flag change and the flush
        // scheduling together. Nothing happens when no batch is pending for this uuid.
        synchronized(eb) {
            val batch = eb.pendingBatches[uuid] ?: return
            batch.isTyping = true
            eb.scheduleFlush(uuid)
        }
    }

    override fun notifyEmailTypingStopped(conversation: Conversation) {
        val uuid = conversation.uuid ?: return
        val eb = serviceProvider()?.emailBatchManager ?: return
        synchronized(eb) {
            // Same locking as notifyEmailTyping; clearing the flag also reschedules the flush.
            val batch = eb.pendingBatches[uuid] ?: return
            batch.isTyping = false
            eb.scheduleFlush(uuid)
        }
    }

    override fun searchInConversation(
        terms: List<String>,
        conversationUuid: String,
        listener: OnSearchResultsAvailable,
    ) {
        // When unbound, the listener is never called.
        val service = serviceProvider() ?: return
        MessageSearchTask.search(service, ArrayList(terms), listener, conversationUuid)
    }

    private fun attachCallback(callback: ConversationRepository.AttachCallback): UiCallback<Message> =
        object : UiCallback<Message> {
            // The message is dropped and only success or the error code reaches the caller.
            override fun success(message: Message) = callback.onSuccess()
            override fun error(errorCode: Int, message: Message) = callback.onError(errorCode)
            // Requests for user input are ignored, so the caller gets no callback in that case.
            override fun userInputRequired(pi: PendingIntent, message: Message) = Unit
        }

    companion object {
        /**
         * A single dedicated thread for every outbound send, so sends are
         * processed one at a time and never interleave.
         */
        private val sendDispatcher: ExecutorCoroutineDispatcher =
            Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } }.asCoroutineDispatcher()

        private suspend fun onSendThread(block: () -> Unit) {
            // NonCancellable keeps a started send running to the end even if the calling coroutine
            // is cancelled.
            withContext(sendDispatcher + NonCancellable) { block() }
        }
    }
}
