/*
 * Shows one chat screen as a Compose view inside an XmppActivity, linking a ConversationViewModel
 * to the host's connection service and to platform actions such as calls, detail screens,
 * attachments and opening files. The ViewModel exists only once the host is attached, a
 * conversation uuid is known and the backend service is connected; onStart, onBackendConnected and
 * reInit all go through maybeInitViewModel for this. Extras from navigation wait in
 * pendingChatOpenExtras until that ViewModel exists, and are handed over once. Lifecycle hooks
 * hide the bottom navigation while the chat is visible, save the draft on stop, and leave the chat
 * when the conversation is found archived.
 */
package eu.pelnemex.conversations.ui

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider

import eu.pelnemex.conversations.Config
import eu.pelnemex.conversations.binu.ui.SessionActivity
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import androidx.compose.runtime.CompositionLocalProvider
import eu.pelnemex.conversations.ui.conversation.AttachmentChoice
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt.LocalMessageFileResolver
import eu.pelnemex.conversations.ui.conversation.AttachmentLaunchers
import eu.pelnemex.conversations.ui.conversation.ChatOpenExtras
import eu.pelnemex.conversations.ui.conversation.ConversationViewModel
import eu.pelnemex.conversations.ui.conversation.DataFreeWarning
import eu.pelnemex.conversations.ui.conversation.TtsController
import eu.pelnemex.conversations.ui.conversation.data.OlympusConversationRepository
import eu.pelnemex.conversations.ui.media.MediaViewerActivity
import eu.pelnemex.conversations.ui.nav.NavigationParameters
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.ui.util.PendingItem
import eu.pelnemex.conversations.utils.GeoHelper
import eu.pelnemex.conversations.utils.MessageMimeType
import eu.pelnemex.conversations.utils.MessageUtils
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.utils.VCardInfo
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import nu.bi.moya.R

class ConversationFragment : XmppFragment(), SessionActivity {

    // Set in onAttach, cleared in onDetach.
    var hostActivity: XmppActivity? = null
    /**
     * Uuid of the chat to show, set by reInit or restored in onCreate; it is also the
     * ViewModelProvider key, so each conversation gets its own ViewModel.
     */
    var conversationUuid: String? = null
    /**
     * Held in Compose state so RenderConversationContent recomposes once maybeInitViewModel
     * assigns it; only this class can set it.
     */
    var viewModel: ConversationViewModel? by mutableStateOf(null)
        private set
    /**
     * Held by reInit until maybeInitViewModel can pass it to the ViewModel, and cleared before it
     * is passed on, so the extras are applied once.
     */
    var pendingChatOpenExtras: ChatOpenExtras? = null

    /** TTS for reading messages aloud; released in [onDetach]. */
    var ttsController: TtsController? = null

    /** Attachment launchers; built in [onCreate]. */
    lateinit var attachmentLaunchers: AttachmentLaunchers

    /** Message waiting to be picked up by the conversation view. */
    val pendingMessage: PendingItem<Message> = PendingItem()

    /** Data access for [ConversationViewModel], backed by the host's connection service. */
    internal val repository by lazy { OlympusConversationRepository({ hostActivity?.xmppConnectionService }, { context }) }

    /**
     * Registered as a field initializer, which places the registration before the fragment is
     * created; when the details screen returns, the ViewModel is refreshed whatever the result
     * code.
     */
    val contactDetailsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel?.refresh()
        }

    /**
     * Archives through the ViewModel, then pops the host's back stack only when the host is a
     * ConversationsActivity; with any other host only the archive step runs.
     */
    fun hideChat() {
        viewModel?.onArchiveConversation()
        (hostActivity as? ConversationsActivity)?.supportFragmentManager?.popBackStack()
    }

    /**
     * Picks a details screen in a fixed order: email conversations first, then group (MODE_MULTI)
     * chats, then the 1:1 contact. Only the contact screen goes through contactDetailsLauncher, so
     * only its return refreshes the ViewModel; a chat with no conversation, no host or no contact
     * opens nothing.
     */
    fun openDetails() {
        val conv = conversation ?: return
        val activity = hostActivity ?: return
        if (conv.isEmailConversation) {
            val intent = Intent(activity, EmailDetailActivity::class.java)
            intent.putExtra("uuid", conv.uuid)
            activity.startActivity(intent)
            return
        }
        if (conv.mode == Conversation.MODE_MULTI) {
            val intent = Intent(activity, ConferenceDetailsActivity::class.java)
            intent.putExtra("uuid", conv.uuid)
            activity.startActivity(intent)
            return
        }
        val contact = conv.contact ?: return
        val intent = Intent(activity, ContactDetailsActivity::class.java)
        intent.action = "view_contact"
        // The account is passed as its bare JID string, the contact as its full JID string.
        intent.putExtra("account", contact.account.requireJid().asBareJid().toString())
        intent.putExtra("contact", contact.jid.toString())
        contactDetailsLauncher.launch(intent)
    }

    /**
     * Voice recording in a single-mode chat launches at once; every other case, including voice in
     * group chats or with no conversation loaded, first shows the data warning and launches only
     * from its callback.
     */
    fun handleAttachChoiceWithWarning(choice: AttachmentChoice) {
        val activity = hostActivity ?: return
        val conv = conversation
        if (choice == AttachmentChoice.RecordVoice && conv != null && conv.mode == Conversation.MODE_SINGLE) {
            // Voice notes in 1:1 chats skip the data warning.
            attachmentLaunchers.launch(choice)
            return
        }
        DataFreeWarning.show(activity, R.string.binu_data_attachment_warning, "upload") {
            attachmentLaunchers.launch(choice)
        }
    }

    /**
     * Puts a reply quote of [message] into the input. Email conversations get an
     * `On <date>, <name> <<address>> wrote:` header followed by the `>`-prefixed body;
     * other conversations get a `>`-prefixed quote above the existing input text.
     */
    fun insertReplyQuote(vm: ConversationViewModel, message: Message) {
        // Reads the state snapshot once, so the quote is built against the input text present when
        // the reply starts.
        val s = vm.uiState.value
        val input = s.inputText
        val conv = s.conversation
        val xcs = hostActivity?.xmppConnectionService
        val quoted = MessageUtils.prepareQuote(message)
        // The email form takes the place of the whole input text; the other form keeps the input's
        // body below the new quote.
        val withQuote =
            if (conv != null && conv.isEmailConversation && xcs != null) {
                // Day without padding, short month name and 24-hour time, formatted for the
                // device's default locale.
                val datePart = SimpleDateFormat("d MMM yyyy 'at' HH:mm", Locale.getDefault()).format(Date(message.timeSent))
                // Received: the sender's address (with resolved display name); sent: the
                // account's display name and email address.
                val who =
                    if (message.status == Message.STATUS_RECEIVED) {
                        // Falls back to the conversation name when the counterpart is unknown, and
                        // to the bare address when no display name resolves.
                        val peer = message.trueCounterpart?.toString()
                        if (peer == null) {
                            conv.name.toString()
                        } else {
                            val displayName = xcs.avatarService().resolveEmailDisplayName(peer)
                            if (displayName.isNullOrEmpty()) {
                                peer
                            } else {
                                "$displayName <$peer>"
                            }
                        }
                    } else {
                        val account = conv.account
                        val addr = Config.getAccountEmailAddress(account)
                        val name = account.displayName
                        // Sent messages give "name <address>" when both exist, else the email
                        // address, else the account's bare JID, else an empty string.
                        if (addr != null && !name.isNullOrEmpty()) "$name <$addr>" else addr ?: (account.jid?.asBareJid()?.toString() ?: "")
                    }
                // Worked example for the body: quote "a\n\n\nb" first collapses to "a\nb", then
                // becomes "> a\n> b". The result is two newlines, the header, that body and a
                // final newline.
                val header = "On $datePart, $who wrote:"
                // Collapse blank-line runs to a single newline, then `>`-prefix every line.
                val body = quoted
                    .replace(Regex("(\n *){2,}"), "\n")
                    .replace(Regex("(^|\n)"), "$1> ")
                    .replace(Regex("\n$"), "")
                "\n\n$header\n$body\n"
            } else {
                // Example: quote "x\ny" becomes "> x\n> y"; an empty quote leaves the input
                // unchanged.
                val quoteLines = quoted
                    .let { q ->
                        if (q.isEmpty()) {
                            ""
                        } else {
                            q
                                .split("\n")
                                .joinToString("\n") { line -> "> $line" }
                        }
                    }
                if (quoteLines.isEmpty()) {
                    input
                } else {
                    // A quote block leading the input is removed through stripLeadingQuoteBlock
                    // before the new quote goes on top; a blank remainder counts as no body,
                    // giving just the quote and a newline.
                    val existingBody = MessageUtils.stripLeadingQuoteBlock(input).takeIf { it.isNotBlank() }.orEmpty()
                    if (existingBody.isEmpty()) "$quoteLines\n" else "$quoteLines\n$existingBody"
                }
            }
        // Sets the text only when it changed, but input focus is requested either way.
        if (withQuote != input) {
            vm.onInputChanged(withQuote)
        }
        vm.requestInputFocus()
    }

    /** The conversation currently shown by the ViewModel, if any. */
    val conversation: Conversation?
        get() = viewModel
            ?.uiState
            ?.value
            ?.conversation

    /**
     * Draws nothing until a ViewModel exists; because viewModel is Compose state, assigning it
     * later recomposes this and shows the chat.
     */
    @Composable
    fun RenderConversationContent() {
        val vm = viewModel
        if (vm == null) {
            return
        }
        // Collecting both flows as state recomposes ConversationContent on every change to the UI
        // state or the mute dialog.
        val uiStateState = vm.uiState.collectAsState()
        val muteDialogState = vm.muteDialog.collectAsState()
        val context = requireContext()
        // Dark mode is checked on each composition, while the font size is fixed at small here.
        val darkTheme = ThemeHelper.isDarkMode(context, null, null)
        MoyaTheme(darkTheme, ProfileFontSize.Small) {
          // The message rows find their files (thumbnails, contact cards) through the service's file store.
          CompositionLocalProvider(LocalMessageFileResolver provides { m: Message -> hostActivity?.xmppConnectionService?.fileBackend?.getFile(m) }) {
            ConversationContent(
                uiState = uiStateState.value,
                muteDialog = muteDialogState.value,
                viewModel = vm,
                onOpenDetails = OpenDetails(this),
                onHideChat = HideChat(this),
            )
          }
        }
    }

    /**
     * The conversation if it should no longer be shown: it is locally archived, or the
     * backend no longer keeps it open.
     */
    fun archivedConversationOrNull(): Conversation? {
        // Null when there is no ViewModel or no loaded conversation. A disconnected backend is not
        // treated as closed, so then only the archived status decides.
        val conversation = viewModel?.uiState?.value?.conversation ?: return null
        val backend = hostActivity?.xmppConnectionService
        if (conversation.status == Conversation.STATUS_ARCHIVED || (backend != null && !backend.isConversationStillOpen(conversation))) {
            return conversation
        }
        return null
    }

    /**
     * One dialog serves both clearing history and deleting the chat, differing only in title; on
     * confirm, deleting also leaves the chat through hideChat. The ViewModel captured here is the
     * one acted on, even if confirmation comes later.
     */
    fun confirmClearHistory(deleteChat: Boolean) {
        val activity = hostActivity ?: return
        val vm = viewModel ?: return
        val title = if (deleteChat) R.string.action_delete_chat else R.string.action_clear_history
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(R.string.clear_histor_msg)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.delete) { _, _ ->
            vm.onClearHistory(deleteChat)
            if (deleteChat) {
                hideChat()
            }
        }
        builder.show()
    }

    /**
     * The field is cleared before dismissing, so a second call does nothing; any exception from
     * dismiss is swallowed by runCatching.
     */
    fun dismissActiveReactionDialog() {
        val dialog = activeReactionDialog ?: return
        activeReactionDialog = null
        runCatching { dialog.dismiss() }
    }

    /**
     * These three overrides return constants for the session interfaces; nothing in this class
     * reads them.
     */
    override fun fineTracking(): Boolean {
        return true
    }

    override val moyaKey: String
        get() = "moya.chat"

    override fun minSessionSeconds(): Int {
        return 5
    }

    /**
     * Only 1:1 chats whose account has a JID start a call; the given action becomes the intent
     * action, with account and peer sent as bare JID strings.
     */
    fun launchCall(action: String) {
        val conv = conversation ?: return
        val activity = hostActivity ?: return
        if (conv.mode != Conversation.MODE_SINGLE) {
            return
        }
        val account = conv.account.jid?.asBareJid()?.toString() ?: return
        activity.startActivity(
            Intent(activity, RtpSessionActivity::class.java).also {
                it.putExtra("account", account)
                it.putExtra("with", conv.contactJid.asBareJid().toString())
                it.action = action
            },
        )
    }

    /**
     * Called from onStart, onBackendConnected and reInit, and returns early until host, uuid and
     * service are all present. ViewModelProvider keyed by the uuid returns the same ViewModel for
     * the same conversation in this fragment, and a separate one after reInit changes the uuid.
     */
    fun maybeInitViewModel() {
        val activity = hostActivity ?: return
        val uuid = conversationUuid ?: return
        if (activity.xmppConnectionService == null) {
            return
        }
        // The repository's lambdas read hostActivity and context when called, so the factory gets
        // no fixed service instance.
        val factory = ConversationViewModel.Factory(uuid, repository, activity.applicationContext)
        val created = ViewModelProvider(this, factory)[uuid, ConversationViewModel::class.java]
        viewModel = created
        // Reload state even when an existing ViewModel is reused.
        created.refresh()
        // The callback handed over lets the ViewModel start voice recording through the same
        // warning path as the attach menu.
        pendingChatOpenExtras?.let { extras ->
            pendingChatOpenExtras = null
            created.onChatOpenExtras(extras) { handleAttachChoiceWithWarning(AttachmentChoice.RecordVoice) }
        }
    }

    /**
     * Any host other than XmppActivity fails at once with the IllegalStateException thrown by
     * error().
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is XmppActivity) {
            hostActivity = context
        } else {
            error("Host activity must be XmppActivity")
        }
    }

    /**
     * Handles the two request codes from the companion and ignores the rest after the super call;
     * nothing runs once the host is detached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity = hostActivity ?: return
        when (requestCode) {
            // A null data, crop result, uri or path leaves the wallpaper unchanged.
            REQUEST_CROP_WALLPAPER -> {
                val conv = conversation ?: return
                val vm = viewModel ?: return
                // Move the cropped image to the conversation's wallpaper file.
                val wallpaperUri =
                    data?.let {
                        val r = ImageCropperActivity.getResultData(it)
                        val u = r?.uri
                        val p = u?.path
                        val seg = u?.pathSegments
                        val rawPath =
                            if (p != null && seg != null && seg.isNotEmpty()) {
                                // Drops the first path segment and maps the rest under filesDir:
                                // uri path "/seg0/a/b.png" has seg[0] "seg0" of length 4,
                                // substring(5) gives "/a/b.png", giving filesDir + "/a/b.png".
                                activity.filesDir.absolutePath + p.substring(seg[0].length + 1)
                            } else {
                                null
                            }
                        rawPath?.let { path ->
                            val source = File(path)
                            val dest =
                                File(
                                    activity.filesDir.absoluteFile.toString() + "/wallpapers/" + conv.uuid + ".png",
                                )
                            // The wallpapers folder is created and any earlier wallpaper for this
                            // conversation deleted before the move; the uri of dest is returned
                            // whatever renameTo reports.
                            dest.parentFile?.mkdirs()
                            dest.delete()
                            source.renameTo(dest)
                            Uri.fromFile(dest).toString()
                        }
                    }
                if (wallpaperUri != null) {
                    // The wallpaper is passed on as a file uri string.
                    vm.onSetWallpaper(wallpaperUri)
                }
            }
            REQUEST_INVITE_TO_CONVERSATION -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only an OK result with data is parsed, and the toast shows only when the
                    // parsed invite reports that it ran.
                    val invite = XmppActivity.ConferenceInvite.parse(data)
                    if (invite != null && invite.execute(activity)) {
                        Toast
                            .makeText(activity, R.string.creating_conference, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Covers the case where onStart ran before the service was connected.
     */
    override fun onBackendConnected() {
        maybeInitViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored uuid replaces the current one; when the key is missing, the uuid already set
        // is kept.
        if (savedInstanceState != null) {
            conversationUuid = savedInstanceState.getString(EXTRA_CONVERSATION) ?: conversationUuid
        }
        // The lambdas read conversation, repository, host and viewModel when called, not when
        // built, so they follow later ViewModel changes and a detached host.
        attachmentLaunchers =
            AttachmentLaunchers(
                fragment = this,
                getConversation = { conversation },
                getRepository = { repository },
                // Errors without a message of their own (id 0) say that the file was not sent.
                toast = { hostActivity?.let { a -> Toast.makeText(a, if (it != 0) it else R.string.error_publish_file, Toast.LENGTH_SHORT).show() } },
                onAttachmentSent = { viewModel?.onAttachmentSent() },
                onStageAttachment = { uri, mime -> viewModel?.onStageAttachment(uri, mime) == true },
                onStageLocation = { viewModel?.onStageLocation(it) == true },
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Needs the host from onAttach; the composition is disposed when the view tree's lifecycle
        // is destroyed, so it lives as long as the fragment's view.
        val activity = checkNotNull(hostActivity)
        return ComposeView(activity).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RenderConversationContent()
            }
        }
    }

    /**
     * Closes the reaction dialog and releases TTS before dropping the host, after which every
     * method guarded on hostActivity returns early.
     */
    override fun onDetach() {
        super.onDetach()
        dismissActiveReactionDialog()
        ttsController?.release()
        ttsController = null
        hostActivity = null
    }

    /** Reads [message] aloud with the chat's text-to-speech. */
    fun readMessageAloud(message: Message) = SpeakMessageBody(this)(message)

    /** Reaction dialog currently shown, if any; at most one is kept open. */
    var activeReactionDialog: Dialog? = null

    /**
     * Three cases, checked in order: private chat invites, geo uris, then any other message
     * treated as a file.
     */
    fun onMessageClicked(message: Message) {
        val activity = hostActivity ?: return
        when {
            message.isPrivateChatInvite -> {
                val contact = message.contact
                val xmpp = activity.xmppConnectionService
                if (contact == null || xmpp == null || message.status > Message.STATUS_RECEIVED) {
                    // Only received invites can be accepted.
                    return@onMessageClicked
                }
                // The contact is pushed to the server roster when it is not yet shown in the roster.
                if (!contact.showInRoster()) {
                    xmpp.pushContactToServer(contact)
                }
                // Sends an accept as a normal, store-hinted message to the contact's bare JID,
                // then switches to the found or newly created 1:1 conversation.
                val packet = MessagePacket()
                packet.to = contact.jid.asBareJid()
                packet.type = MessagePacket.TYPE_NORMAL
                packet.addChild("store", "urn:xmpp:hints")
                packet.addChild("accept", "http://chat.example/private-chat-invite")
                xmpp.sendMessagePacket(contact.account, packet)
                activity.switchToConversation(
                    xmpp.findOrCreateConversation(
                        contact.account,
                        contact.jid,
                        false,
                        false,
                        true,
                    ),
                )
            }
            message.isGeoUri -> {
                // Open the location in the first app that can handle it.
                val intent = GeoHelper.createGeoIntentsFromMessage(activity, message).firstOrNull() ?: return
                // If no activity starts, the exception is swallowed and nothing else happens.
                runCatching { activity.startActivity(intent) }
            }
            else -> {
                val xmpp = activity.xmppConnectionService ?: return
                // A file that no longer exists shows a toast instead of opening anything.
                val file = xmpp.fileBackend.getFile(message, true)
                if (!file.exists()) {
                    Toast.makeText(activity, R.string.file_deleted, Toast.LENGTH_SHORT).show()
                    return
                }
                val mime = file.getMimeType()
                if (mime.startsWith("image/") || mime.startsWith("video/")) {
                    // Images and videos open in the in-app viewer.
                    MediaViewerActivity.launch(activity, message)
                    return
                }
                // When the content uri cannot be built, the toast names the file path and the
                // click ends there.
                val uri =
                    runCatching { FileBackend.getUriForFile(activity, file) }
                        .getOrElse {
                            Toast
                                .makeText(
                                    activity,
                                    activity.getString(R.string.no_permission_to_access_x, file.absolutePath),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            return
                        }
                // Contact cards open in VCardActivity instead of an external app.
                if (MessageMimeType.of(mime) == MessageMimeType.VCARD) {
                    val info = VCardInfo.fromFile(file)
                    VCardActivity.startFromVCardInfo(activity, info)
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, mime)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val resolved = activity.packageManager.queryIntentActivities(intent, 0)
                if (resolved.isEmpty()) {
                    intent.setDataAndType(uri, "*/*")
                }
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, R.string.no_application_found_to_open_file, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Leave the chat if it was archived while the fragment was not resumed.
        val gone = archivedConversationOrNull()
        if (gone != null) {
            // Posted to the view's queue so the host acts after onResume returns; without a view
            // nothing is posted.
            view?.post { (hostActivity as? ConversationsActivity)?.onConversationArchived() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onCreate.
        conversationUuid?.let { outState.putString(EXTRA_CONVERSATION, it) }
    }

    override fun onStart() {
        super.onStart()
        (hostActivity as? ConversationsActivity)?.bottomNavView?.visibility = View.GONE
        // Runs after hiding the bottom navigation, and again on each start in case the service or
        // uuid arrived meanwhile.
        maybeInitViewModel()
    }

    override fun onStop() {
        super.onStop()
        // The draft is saved before the final chat state is sent, then the bottom navigation is
        // shown again.
        viewModel?.persistDraft()
        viewModel?.sendFinalChatStateAndCancelTimer()
        (hostActivity as? ConversationsActivity)?.bottomNavView?.visibility = View.VISIBLE
    }

    /**
     * Switches to [conversation], keeps the optional open extras from [parameters] until the
     * ViewModel is ready, and triggers [maybeInitViewModel].
     */
    fun reInit(conversation: Conversation, parameters: NavigationParameters?) {
        // A null parameters also clears any extras still pending from an earlier call.
        conversationUuid = conversation.uuid
        pendingChatOpenExtras =
            if (parameters != null) {
                // Example: as_quote stored as the string "TRUE" gives true, "no" gives false, and
                // with no string the boolean value is read, defaulting to false.
                val bundle: BaseBundle = parameters.parameters
                // Flags may arrive either as "true"/"false" strings or as booleans.
                ChatOpenExtras(
                    bundle.getString("eu.pelnemex.conversations.download_uuid"),
                    bundle.getString("text"),
                    bundle.getString("prompt"),
                    bundle.getString("quick_responses"),
                    bundle.getString("nick"),
                    bundle.getString("as_quote")?.equals("true", ignoreCase = true)
                        ?: bundle.getBoolean("as_quote", false),
                    bundle.getString("pm")?.equals("true", ignoreCase = true)
                        ?: bundle.getBoolean("pm", false),
                    "record_voice" == bundle.getString("post_init_action"),
                    bundle.getString("highlightMessageUuid"),
                    bundle.getString("highlightText"),
                )
            } else {
                null
            }
        maybeInitViewModel()
    }

    /**
     * Refreshes the ViewModel; if the conversation is archived, tells the host instead.
     */
    override fun refresh() {
        val vm = viewModel
        val host = hostActivity
        if (vm == null) {
            return
        }
        val archived = archivedConversationOrNull()
        if (archived != null) {
            (host as? ConversationsActivity)?.onConversationArchived()
            return
        }
        vm.refresh()
    }

    companion object {
        private const val EXTRA_CONVERSATION = "eu.pelnemex.conversations.ui.ConversationFragment.uuid"
        /**
         * Request codes matched in onActivityResult.
         */
        private const val REQUEST_CROP_WALLPAPER = 203
        private const val REQUEST_INVITE_TO_CONVERSATION = 258

        /**
         * The [ConversationFragment] in [activity]'s main fragment container, or null
         * if another fragment is shown there.
         */
        fun findConversationFragment(activity: XmppActivity): ConversationFragment? = activity.supportFragmentManager.findFragmentById(R.id.main_fragment) as? ConversationFragment
    }
}
