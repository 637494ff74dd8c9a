/*
 * Decides what a reaction request on a message opens. If the message has no reactions, the emoji
 * picker opens. If the user has already reacted, an empty reaction goes straight to the model.
 * Otherwise a dialog lists who reacted, with callbacks wired to the account's roster and avatar
 * service. Every emoji that is picked comes back through model.onReactionSelected. The dialog and
 * the picker appear only when the context is a ConversationsActivity.
 */
package eu.pelnemex.conversations.ui.conversation

import android.content.Context
import android.graphics.Bitmap
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.EmojiReaction
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.ConversationsActivity
import eu.pelnemex.conversations.ui.reactions.EmojiPickerSheet
import rocks.xmpp.addr.Jid

object ConversationReactionHelper {
    /**
     * Handles a reaction request for a message.
     */
    fun handleReact(
        model: ConversationViewModel,
        context: Context,
        message: Message,
        onActionMenu: (Message) -> Unit,
    ) {
        // This is handed to the dialog and is not run here. It clears the selection before the
        // action menu opens for the same message.
        val actionMenuCallback =
            java.lang.Runnable {
                model.clearMessageSelection()
                onActionMenu(message)
            }

        if (message.emojiReactions.isNotEmpty()) {
            // No dialog opens in this branch. It also runs when the context is not a
            // ConversationsActivity.
            if (message.didReact()) {
                // User has already reacted
                model.onReactionSelected(message, "")
            } else {
                // Show who reacted
                if (context is ConversationsActivity) {
                    // The selection is cleared before the dialog is built, whichever of its
                    // callbacks is later used.
                    model.clearMessageSelection()
                    // The cast requires message.conversation to be a Conversation. Every roster
                    // and avatar lookup below goes through it.
                    val conversation = message.conversation as Conversation
                    // Both sides of the avatar comparison are bare, so any resource of the user's
                    // own account matches.
                    val accountJid = conversation.account.jid.asBareJid()
                    // Every avatar requested by the dialog uses this one size, the app's small
                    // avatar dimension, truncated to whole pixels.
                    val avatarSize = context.getResources()
                        .getDimension(nu.bi.moya.R.dimen.publish_avatar_size)
                        .toInt()
                    // The supplier regroups message.emojiReactions each time the dialog calls it,
                    // so it reflects the reactions present at that moment.
                    ConversationDialogs.showEmojiReaction(
                        context,
                        java.util.function.Supplier { EmojiReaction.group(message.emojiReactions) },
                        java.util.function.Function<Jid, String?> { jid: Jid ->
                            val contact = conversation.account.roster.getContact(jid)
                            // A jid missing from the roster is shown as its full string.
                            if (contact != null) contact.displayName else jid.toString()
                        },
                        java.util.function.Function<Jid, Bitmap?> { jid: Jid ->
                            if (jid.asBareJid() == accountJid) {
                                // Account avatar
                                context.requireXmppService().mAvatarService.get(
                                    conversation.account,
                                    avatarSize,
                                    false
                                )
                            } else {
                                // Contact avatar
                                val contact = conversation.account.roster.getContact(jid)
                                // The account's own jid gets the account avatar even though it is
                                // not a roster contact. Other jids missing from the roster get no
                                // avatar.
                                if (contact != null) context.requireXmppService().mAvatarService.get(
                                    contact,
                                    avatarSize,
                                    false
                                ) else null
                            }
                        },
                        java.util.function.Consumer { jid: Jid ->
                            // Navigate to contact details
                            val contact = conversation.account.roster.getContact(jid)
                            // Tapping a jid that is not in the roster does nothing.
                            if (contact != null) context.switchToContactDetails(contact)
                        },
                        Runnable {
                            // Emoji picker
                            model.clearMessageSelection()
                            // A picker opened from the dialog sends the chosen emoji to the same
                            // model call as a direct pick.
                            EmojiPickerSheet.Companion.show(
                                context,
                                java.util.function.Consumer { emoji: String ->
                                    model.onReactionSelected(
                                        message,
                                        emoji
                                    )
                                })
                        },
                        actionMenuCallback,
                        message.didReact()
                    )
                }
            }
        } else {
            // No reactions yet - open emoji picker directly
            model.clearMessageSelection()
            // Outside a ConversationsActivity the selection is still cleared, but no picker is
            // shown.
            if (context is ConversationsActivity) {
                EmojiPickerSheet.Companion.show(
                    context,
                    java.util.function.Consumer { emoji: String -> model.onReactionSelected(message, emoji) })
            }
        }
    }
}
