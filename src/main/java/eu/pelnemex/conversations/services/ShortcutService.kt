package eu.pelnemex.conversations.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.ui.ConversationsActivity

/**
 * Home-screen shortcuts: to a contact's chat (the launcher's "create shortcut" through ShortcutActivity). A Discover app's shortcut opens the link moya://<moyaKey>, which the app
 * routes to that app.
 */
class ShortcutService(private val service: XmppConnectionService) {
    /** The launcher's answer for a shortcut to [contact]'s chat: it opens that chat on the main screen. */
    fun createShortcut(contact: Contact): Intent {
        // All flags false: the chat is found or created on the calling thread, and no group is
        // joined.
        val conversation = service.findOrCreateConversation(contact.account, contact.jid, false, false, false)
        val open = Intent(service, ConversationsActivity::class.java)
            .setAction(ConversationsActivity.ACTION_VIEW_CONVERSATION)
            .putExtra(ConversationsActivity.EXTRA_CONVERSATION, conversation.uuid)
        // The id comes from the conversation uuid, so a second shortcut for the same chat gets the
        // same id.
        val info = ShortcutInfoCompat.Builder(service, "contact:" + conversation.uuid)
            .setShortLabel(contact.displayName)
            .setIntent(open)
            .build()
        return ShortcutManagerCompat.createShortcutResultIntent(service, info)
    }

    companion object {
        @JvmStatic
        fun createForDiscoverApp(context: Context, label: String, moyaKey: String) {
            // The key doubles as shortcut id, so pinning the same key twice reuses one id. The
            // null callback means no result is sent back when pinning succeeds.
            ShortcutManagerCompat.requestPinShortcut(
                context,
                ShortcutInfoCompat.Builder(context, moyaKey)
                    .setShortLabel(label)
                    .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse("moya://$moyaKey")))
                    .build(),
                null,
            )
        }

        /** Before Android 8 ShortcutManagerCompat pins through the launcher's install broadcast. */
        @JvmStatic
        fun createForDiscover(context: Context, label: String, moyaKey: String) =
            createForDiscoverApp(context, label, moyaKey)
    }
}
