/*
 * Shows one roster contact's details in Compose and turns the screen's taps into calls,
 * conversations, mutes, sharing and address-book actions. onCreate reads the account and contact
 * addresses from a view_contact intent and installs the screen. onBackendConnected later resolves
 * those addresses into account, contact and conversation, and rebuildState turns them into the
 * single uiState snapshot that Compose observes. Mute actions and backend connection call
 * refreshUiReal directly, while roster and blocklist updates go through refreshUi. An address-book
 * save result can arrive before the service is bound, so it is held in pendingSystemUri and
 * applied in onBackendConnected; the extension files in this package use the public fields and
 * launchers declared here.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.preference.PreferenceManager

import eu.pelnemex.conversations.android.PhoneNumberContact
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsCallbacks
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsScreen
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsUiState
import eu.pelnemex.conversations.ui.contactdetails.MediaThumbnail
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialog
import eu.pelnemex.conversations.ui.conversations.MuteDurationDialogState
import eu.pelnemex.conversations.ui.media.MediaViewerActivity
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.ui.util.PendingItem
import eu.pelnemex.conversations.utils.PhoneNumberFormatter
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.xmpp.OnUpdateBlocklist
import eu.pelnemex.conversations.xmpp.jingle.RtpCapability

import rocks.xmpp.addr.Jid

/**
 * Per-contact detail screen in Compose. Resolves the contact via the account from the launching
 * intent, renders [ContactDetailsScaffold], and routes user actions through existing services and
 * activities.
 */
class ContactDetailsActivity :
    XmppActivity(),
    XmppConnectionService.OnAccountUpdate,
    XmppConnectionService.OnRosterUpdate,
    OnUpdateBlocklist {
    /**
     * Parsed from the intent's account extra; it stays null if the extra is missing or unparsable,
     * and then onBackendConnected resolves nothing.
     */
    private var accountJid: Jid? = null

    /**
     * Parsed from the contact extra; ensureConversation and reportReviewAction also key on this
     * address.
     */
    var contactJid: Jid? = null

    /**
     * Set in onBackendConnected once the service is bound and knows the account; null before that.
     */
    var account: Account? = null

    /**
     * Roster entry for contactJid; while it is null, rebuildState leaves uiState untouched and
     * most actions return early.
     */
    var contact: Contact? = null

    /**
     * Existing conversation with the contact, or one created on demand by ensureConversation or
     * triggerCall; while it is null the screen shows no messages, no mute and no shared media.
     */
    var conversation: Conversation? = null

    /**
     * Placeholder until the first rebuildState: empty name and phone, every flag false, no avatar,
     * no media and a count of 0. rebuildState replaces the whole object rather than mutating it,
     * so Compose recomposes.
     */
    private var uiState by mutableStateOf(
        ContactDetailsUiState(
            "",
            "",
            emptyList(),
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            null,
            null,
            emptyList(),
            0,
            null,
        ),
    )

    /**
     * Hidden, or Visible with the conversation to mute; this decides whether MuteDurationDialog is
     * shown.
     */
    private var muteDialogState by mutableStateOf<MuteDurationDialogState>(MuteDurationDialogState.Hidden)

    /**
     * Holds a contact URI returned by the address-book editor until onBackendConnected can apply
     * it.
     */
    private val pendingSystemUri = PendingItem<Uri>()

    /**
     * Launches the system edit screen; its result callback is empty, so nothing is done on return.
     */
    lateinit var editContactLauncher: ActivityResultLauncher<Intent>

    /**
     * Launches insert-or-edit; only a RESULT_OK with a data URI is kept.
     */
    lateinit var addAddressBookLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Both launchers are registered inside onCreate, before the activity starts, as
        // registerForActivityResult requires.
        addAddressBookLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
            ) { result ->
                if (result.resultCode == RESULT_OK) {
                    val savedUri = result.data?.data
                    if (savedUri != null) {
                        // The URI is only queued here because the service may not be bound yet;
                        // onBackendConnected pops and applies it.
                        pendingSystemUri.push(savedUri)
                    }
                }
            }
        editContactLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
            ) { }
        val intent = this.intent
        // Any other action leaves both addresses null, so the screen stays on its placeholder
        // state.
        if (intent != null &&
            intent.action == "view_contact"
        ) {
            val extras = intent.extras
            if (extras != null) {
                // Each address is parsed in its own runCatching, so a malformed account address
                // does not stop the contact address from being read, and the reverse.
                runCatching {
                    extras.getString("account")?.let { accountJid = Jid.of(it) }
                }
                runCatching {
                    extras.getString("contact")?.let { contactJid = Jid.of(it) }
                }
            }
        }
        val fontSize =
            ProfilePreferences.readFontSize(PreferenceManager.getDefaultSharedPreferences(this), resources)
        setContent {
            MoyaTheme(
                ThemeHelper.isDarkMode(this), fontSize,
            ) {
                // The callbacks are positional, so their order must match the parameter order of
                // ContactDetailsCallbacks.
                ContactDetailsScreen(
                    uiState,
                    ContactDetailsCallbacks(
                        { finish() },
                        {
                            contact?.let {
                                startActivity(Intent(this, FullscreenAvatarActivity::class.java)
                                    .putExtra(FullscreenAvatarActivity.EXTRA_CONTACT_JID, it.jid.asBareJid().toString()))
                            }
                        },
                        `ContactDetailsActivity$$ExternalSyntheticLambda7`(this, true),
                        `ContactDetailsActivity$$ExternalSyntheticLambda7`(this, false),
                        { startConversation() },
                        { ensureConversation()?.let { muteDialogState = MuteDurationDialogState.Visible(it) } },
                        {
                            // Sets mutedTill to 0 and saves the conversation through the service;
                            // with no conversation only the rebuild happens.
                            conversation?.let {
                                it.setMutedTill(0)
                                xmppConnectionService?.updateConversation(it)
                            }
                            refreshUiReal()
                        },
                        { MediaViewerActivity.launch(this, it.message) },
                        {
                            conversation?.let {
                                // The media browser is opened by conversation uuid, so this does
                                // nothing until a conversation exists.
                                startActivity(Intent(this, MediaBrowserActivity::class.java).putExtra("conversation", it.uuid))
                            }
                        },
                        { addToAddressBook() },
                        { viewContactAction() },
                        { blockContact() },
                        { reportReviewAction() },
                        { editContactAction() },
                        { http -> if (http) shareViaHttp() else shareViaXmpp() },
                        { showQrCode() },
                    ),
                )
                // Dismissing only hides the dialog. Confirming mutes for the chosen number of
                // seconds, creating the conversation if needed, then hides the dialog and rebuilds
                // the state.
                MuteDurationDialog(muteDialogState, { muteDialogState = MuteDurationDialogState.Hidden }) { _, seconds ->
                    ensureConversation()?.let { xmppConnectionService?.muteConversation(it, seconds) }
                    muteDialogState = MuteDurationDialogState.Hidden
                    refreshUiReal()
                }
            }
        }
    }

    override fun onBackendConnected() {
        val accountJid = this.accountJid
        val contactJid = this.contactJid
        // Both addresses must have parsed from the intent; otherwise nothing is resolved and the
        // UI is never rebuilt.
        if (accountJid == null ||
            contactJid == null
        ) {
            return
        }
        val service = xmppConnectionService ?: return
        // If the service does not know the account, the fields keep their previous values.
        val account = service.findAccountByJid(accountJid) ?: return
        this.account = account
        contact = account.roster.getContact(contactJid)
        // This only looks up an existing conversation; none is created here.
        conversation =
            XmppConnectionService.find(service.conversations, account, contactJid)

        // Apply a system contact URI that arrived before the backend was bound.
        pendingSystemUri.pop()?.let { uri ->
            contact?.let { applySystemAccount(it, uri) }
        }

        refreshUiReal()
    }

    /**
     * Roster and blocklist changes go through the base class's refreshUi rather than calling
     * rebuildState directly.
     */
    override fun onRosterUpdate() = refreshUi()

    override fun OnUpdateBlocklist(status: OnUpdateBlocklist.Status) = refreshUi()

    override fun refreshUiReal() {
        rebuildState()
    }

    /**
     * Recomputes every uiState field from contact, conversation and the service, and returns
     * without changes while contact is null.
     */
    fun rebuildState() {
        val contact = this.contact ?: return
        // A linked address-book URI fills two flags. Its negation, limited to contacts that are
        // not the user's own entry, fills a third flag.
        val isSystemContact = contact.systemAccount != null
        val presences = contact.presences.presences
        // The presence map is read under its own lock. Status lines are trimmed, blank ones are
        // dropped and duplicates are merged, so two resources that both say "Away" show it once.
        val statusMessages =
            synchronized(presences) {
                presences.values
                    .mapNotNullTo(ArrayList()) { presence ->
                        presence.message
                            ?.trim()
                            ?.takeIf { it.isNotEmpty() }
                    }.distinct()
            }
        // A call is offered only when the contact is not blocked and the RTP check, run with true,
        // reports some capability.
        val isCallable =
            !contact.isBlocked &&
                RtpCapability.check(contact, true) != RtpCapability.Capability.NONE
        // Only received messages count, so a conversation with only sent messages leaves this
        // false.
        val hasMessages =
            (conversation?.receivedMessagesCount() ?: 0) > 0
        val bitmap = requireXmppService().mAvatarService.get(contact as ListItem, getPixel(200), false)
        val convo = conversation
        val service = xmppConnectionService
        // Shared media are loaded messages that are files or images but not private files, and
        // whose file exists on disk. A mime type starting with video/ marks a thumbnail as video.
        val sharedMedia =
            if (convo != null && service != null) {
                val messages = ArrayList<Message>()
                convo.populateWithMessages(messages)
                messages
                    .asSequence()
                    .filter { it.type != Message.TYPE_PRIVATE_FILE }
                    .filter { it.isFileOrImage }
                    .mapNotNull { message ->
                        service.fileBackend.getFile(message).takeIf { it.exists() }?.let { MediaThumbnail(message, it.path, message.mimeType?.startsWith("video/") == true) }
                    }.toList()
            } else {
                emptyList()
            }
        // Falls back to the bare address when the display name is empty.
        val displayName =
            contact.displayName
                .let { if (it.isEmpty()) contact.jid.asBareJid().toString() else it }
        // With no local part, the bare address is shown. Otherwise the formatted local part is
        // shown, or an empty string if formatting throws or returns null.
        val local = contact.jid.local
        val justPhone =
            if (local == null) {
                contact.jid.asBareJid().toString()
            } else {
                try {
                    PhoneNumberFormatter.format(local)
                } catch (_: Throwable) {
                    null
                } ?: ""
            }
        // Arguments are positional and must follow ContactDetailsUiState's parameter order. The
        // thumbnails are capped at 12 while the count keeps the full total, so 30 files show 12
        // thumbnails and a count of 30.
        uiState =
            ContactDetailsUiState(
                displayName,
                justPhone,
                statusMessages,
                contact.isBlocked,
                conversation?.isMuted == true,
                isCallable,
                hasMessages,
                isSystemContact,
                isSystemContact,
                !isSystemContact && !contact.isSelf,
                bitmap,
                contact.avatarLarge,
                sharedMedia.take(12),
                sharedMedia.size,
                conversation,
            )
    }

    /**
     * Links an address-book entry to the contact and clears its cached avatar so the next rebuild
     * fetches it again. Without READ_CONTACTS, or when the query fails or returns no rows, only
     * the sync request and the rebuild happen.
     */
    fun applySystemAccount(
        contact: Contact,
        uri: Uri,
    ) {
        val service = xmppConnectionService ?: return
        val systemContact: PhoneNumberContact? =
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                runCatching {
                    // use closes the cursor; only the first row is read, and failures are logged
                    // and treated as no match.
                    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) PhoneNumberContact(cursor, uri) else null
                    }
                }.onFailure { Log.d("moya", "unable to get PhoneNumberContact from look up uri", it) }
                    .getOrNull()
            } else {
                null
            }
        if (systemContact != null) {
            contact.setPhoneContact(systemContact)
            service.mAvatarService.clear(contact)
        }
        // A regular-interval background contact sync is requested whether or not a match was
        // found.
        service.mQuickConversationsService.contactSync
            .considerSyncBackground(QuickConversationsService.SyncInterval.REGULAR)
        refreshUiReal()
    }

    /** Shows the contact's xmpp: address as a QR code to scan. */
    fun showQrCode() {
        // With no contact, the URI is empty and no dialog is shown.
        val uri = getShareableUri(false).ifEmpty { return }
        // The QR matrix is square, getPixel(240) on each side. Each module is copied pixel by
        // pixel into an ARGB bitmap as black or white.
        val matrix = QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, getPixel(240), getPixel(240))
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        AlertDialog.Builder(this).setView(ImageView(this).apply { setImageBitmap(bitmap) }).show()
    }

    /**
     * Builds the share text from the escaped bare address, either as an xmpp: URI or as an https
     * link. For the link, % is escaped before #, so a # becomes %23 and not %2523.
     */
    fun getShareableUri(http: Boolean): String {
        val contact = this.contact ?: return ""
        val key = contact.jid.asBareJid().toEscapedString()
        return if (http) {
            "https://conversations.im/j/${key.replace("%", "%25").replace("#", "%23")}"
        } else {
            "xmpp:$key"
        }
    }

    /**
     * Returns the cached conversation, or finds or creates one for the bare contact address and
     * caches it. Returns null when account, contactJid or service is missing.
     */
    fun ensureConversation(): Conversation? {
        conversation?.let { return it }
        val account = account ?: return null
        val jid = contactJid ?: return null
        val service = xmppConnectionService ?: return null
        return service
            .findOrCreateConversation(
                account,
                jid.asBareJid(),
                false,
                false,
                true,
            ).also { conversation = it }
    }

    /**
     * Reuses or creates the conversation the same way as ensureConversation, but keyed by the
     * roster contact's address. The call itself goes through the session helper's
     * permission-checking entry points.
     */
    fun triggerCall(audio: Boolean) {
        val contact = contact ?: return
        val account = account ?: return
        val service = xmppConnectionService ?: return
        val conversation =
            conversation
                ?: service
                    .findOrCreateConversation(
                        account,
                        contact.jid.asBareJid(),
                        false,
                        false,
                        true,
                    ).also { this.conversation = it }
        val rtp = RtpSessionTrigger(service, this, conversation)
        if (audio) {
            rtp.checkPermissionAndTriggerAudioCall()
        } else {
            rtp.checkPermissionAndTriggerVideoCall()
        }
    }
}
