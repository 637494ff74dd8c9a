/*
 * Gathers content to forward and sends it to the conversations the user picks. onCreate turns the
 * launching intent into a list of ForwardItem, either from per-item Bundles or from a standard
 * share intent, then shows a Compose screen previewing the first text and first media item. The
 * connection service fills the shared conversation list once bound and again on each conversation
 * update. On send, every item goes to every chosen conversation: URIs as image or file attachments
 * with batch ids, text as plain messages, with any accompanying text sent after the attachments
 * succeed.
 */
package eu.pelnemex.conversations.ui.forward

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ComposeView
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.UiInformableCallback
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.ui.util.MediaBatching
import java.util.concurrent.atomic.AtomicInteger

class ForwardMessageActivity : XmppActivity(), XmppConnectionService.OnConversationUpdate {

    /**
     * Set once in onCreate before the screen is composed; stays empty if the activity starts
     * without an intent.
     */
    private var forwardItems: List<ForwardItem> = emptyList()
    /**
     * A Compose snapshot list, so the screen recomposes when refreshConversationList refills it
     * from the service.
     */
    private val conversations = SnapshotStateList<Conversation>()
    /**
     * Set on the first accepted send so a repeated tap cannot forward the items twice.
     */
    private var forwarding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        val intent = intent
        if (intent != null) {
            // The in-app path: each Bundle uses the FORWARD_* keys from the companion object, and
            // a non-empty list takes priority over any share extras.
            val parcelables = intent.getParcelableArrayListExtra<Bundle>(FORWARD_ITEMS_EXTRA)
            if (!parcelables.isNullOrEmpty()) {
                val mapped = ArrayList<ForwardItem>(parcelables.size)
                for (item in parcelables) {
                    val uri = item.getParcelable<Uri>(FORWARD_URI_FIELD)
                    mapped.add(
                        ForwardItem(
                            text = item.getString(FORWARD_TEXT_FIELD),
                            uri = uri,
                            mimeType = item.getString(FORWARD_MIME_FIELD),
                            isImage = item.getBoolean(FORWARD_IS_IMAGE_FIELD),
                            markAsForwarded = item.getBoolean(FORWARD_MARK_FIELD, true)
                        )
                    )
                }
                forwardItems = mapped
            } else {
                // A true "forwarded_by_author" extra means share-intent items are not marked as
                // forwarded; when the extra is absent they are marked.
                val shouldMarkForwarded = !intent.getBooleanExtra("forwarded_by_author", false)
                val mimeType = intent.getType()
                val isImage = mimeType != null && mimeType.startsWith("image/")
                val action = intent.getAction()
                // A list of streams is read only for ACTION_SEND_MULTIPLE; every other action
                // falls through to the single text/stream case.
                val shareUris = if (Intent.ACTION_SEND_MULTIPLE == action) {
                    intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                } else {
                    null
                }
                if (shareUris != null && shareUris.isNotEmpty()) {
                    val mapped = ArrayList<ForwardItem>(shareUris.size)
                    for (uri in shareUris) {
                        mapped.add(
                            ForwardItem(
                                text = null,
                                uri = uri,
                                mimeType = mimeType,
                                isImage = isImage,
                                markAsForwarded = shouldMarkForwarded
                            )
                        )
                    }
                    forwardItems = mapped
                } else {
                    val bodyText = intent.getStringExtra(Intent.EXTRA_TEXT)
                    // From API 34 the type-checked getParcelableExtra overload is used; older
                    // versions cast, and a non-Uri value yields null.
                    val streamUri = if (Build.VERSION.SDK_INT >= 34) {
                        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                    } else {
                        intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                    }
                    // This always yields exactly one item, even if both text and stream are null,
                    // so forwardItems is never empty on this path.
                    forwardItems = listOf(
                        ForwardItem(
                            text = bodyText,
                            uri = streamUri,
                            mimeType = mimeType,
                            isImage = isImage,
                            markAsForwarded = shouldMarkForwarded
                        )
                    )
                }
            }
        }

        val composeView = ComposeView(this)
        composeView.setContent {
            val darkTheme = isDarkTheme
            MoyaTheme(
                dark = darkTheme,
                fontSize = ProfileFontSize.Medium
            ) {
                // The preview shows only the first text-only item and the first item with a URI;
                // later items count only towards targetCount.
                val firstText = forwardItems.firstOrNull { it.text != null && it.uri == null }?.text
                val firstImage = forwardItems.firstOrNull { it.uri != null }?.uri
                val isImage = forwardItems.firstOrNull { it.uri != null }?.isImage ?: false
                val isVideo = forwardItems.firstOrNull { it.uri != null }?.mimeType?.startsWith("video/") ?: false
                ForwardMessageScreen(
                    conversations = conversations,
                    messageBody = firstText,
                    mediaUri = firstImage,
                    mediaShowThumbnail = isImage,
                    forwardShowImage = isVideo,
                    targetCount = forwardItems.size,
                    avatarService = { if (xmppConnectionService != null) requireXmppService().mAvatarService else null },
                    onSend = { selected, accompanyingText ->
                        val xmpp = xmppConnectionService ?: return@ForwardMessageScreen
                        if (forwarding || selected.isEmpty() || forwardItems.isEmpty()) {
                            return@ForwardMessageScreen
                        }
                        forwarding = true

                        val uriItems = forwardItems.filter { it.uri != null }
                        val imageFlags = forwardItems.mapTo(ArrayList()) { item ->
                            val uri = item.uri
                            if (uri != null) {
                                // The type reported by the content resolver takes precedence over
                                // the MIME type stored with the item.
                                val type = contentResolver.getType(uri) ?: item.mimeType
                                (type != null && (type.startsWith("image/") || type.startsWith("video/"))) || item.isImage
                            } else {
                                false
                            }
                        }
                        val batchIds = MediaBatching.batchIdsForRuns(imageFlags)

                        for (conversation in selected) {
                            val textItems = forwardItems.filter { it.uri == null && !it.text.isNullOrEmpty() }
                            // A fresh counter per conversation, so each conversation sends its own
                            // accompanying text once all of its attachments have reported back.
                            val remaining = AtomicInteger(uriItems.size)
                            for ((index, item) in forwardItems.withIndex()) {
                                val uri = item.uri
                                val itemText = item.text
                                if (uri != null) {
                                    val batchId = batchIds[index]
                                    val callback = object : UiInformableCallback<Message> {
                                        // Toast.makeText treats errorCode as a string resource id;
                                        // the failed attachment still counts down the counter.
                                        override fun error(errorCode: Int, message: Message?) {
                                            runOnUiThread {
                                                Toast.makeText(this@ForwardMessageActivity, errorCode, Toast.LENGTH_SHORT).show()
                                            }
                                            remaining.decrementAndGet()
                                        }

                                        override fun success(message: Message) {
                                            // The text goes out on the success that brings the
                                            // counter to zero. With two attachments, the first
                                            // success leaves 1 and the second leaves 0 and sends
                                            // it.
                                            if (remaining.decrementAndGet() == 0 && !accompanyingText.isNullOrBlank()) {
                                                val textMessage = Message(
                                                    conversation,
                                                    accompanyingText,
                                                    conversation.getNextEncryption(),
                                                    Message.STATUS_UNSEND
                                                )
                                                xmpp.sendMessage(textMessage)
                                            }
                                        }
                                    }
                                    delegateUriPermissionsToService(uri)
                                    val type = contentResolver.getType(uri) ?: item.mimeType
                                    val isImageMessage = type != null && type.startsWith("image/")
                                    if (isImageMessage) {
                                        xmpp.attachImageToConversation(conversation, uri, item.markAsForwarded, batchId, callback)
                                    } else {
                                        xmpp.attachFileToConversation(conversation, uri, type, item.markAsForwarded, batchId, callback)
                                    }
                                }
                                // An item with both a URI and text also sends its text as a
                                // separate message after starting the attachment.
                                if (!itemText.isNullOrEmpty()) {
                                    val message = Message(conversation, itemText, conversation.getNextEncryption(), Message.STATUS_UNSEND)
                                    message.forwarded = item.markAsForwarded
                                    xmpp.sendMessage(message)
                                }
                            }
                            // Without attachments, no callback ever sends the accompanying text,
                            // so it is sent here instead, but only when there is at least one
                            // non-empty text item.
                            if (uriItems.isEmpty() && !accompanyingText.isNullOrBlank() && textItems.isNotEmpty()) {
                                val textMessage = Message(conversation, accompanyingText, conversation.getNextEncryption(), Message.STATUS_UNSEND)
                                xmpp.sendMessage(textMessage)
                            }
                        }
                        val last = if (selected.size == 1) selected[0] else null
                        if (last != null) {
                            switchToConversation(last)
                        }
                        finish()
                    },
                    onBack = { finish() }
                )
            }
        }
        setContentView(composeView)
    }

    override fun onBackendConnected() {
        refreshConversationList()
    }

    override fun refreshUiReal() {
        refreshConversationList()
    }

    override fun onConversationUpdate() = refreshUi()

    /**
     * populateWithOrderedConversations receives true only when no item has a URI.
     */
    private fun refreshConversationList() {
        val service = xmppConnectionService ?: return
        val hasAttachments = forwardItems.any { it.uri != null }
        service.populateWithOrderedConversations(conversations, !hasAttachments)
    }

    companion object {
        /**
         * Keys of the outer extra and of the fields inside each per-item Bundle read in onCreate.
         */
        const val FORWARD_ITEMS_EXTRA = "forward_items"
        const val FORWARD_URI_FIELD = "uri"
        const val FORWARD_TEXT_FIELD = "text"
        const val FORWARD_MIME_FIELD = "mime"
        const val FORWARD_IS_IMAGE_FIELD = "isImage"
        const val FORWARD_MARK_FIELD = "markAsForwarded"
    }
}
