/*
 * Picks one contact, or a typed address, to start a conversation with and returns it to the
 * caller. The list comes from the roster of the account AccountUtils.getFirst returns, filtered by
 * the search text on each recomposition. A tap on a contact and a confirmed address both go
 * through startChat, which puts the account and contact bare JIDs in the result and closes the
 * activity. The details, block and create-contact actions open other screens or dialogs without
 * ending this one.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf

import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.InviteFriendHelper
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.ui.contactpicker.EnterJidDialog
import eu.pelnemex.conversations.ui.contactpicker.EnterJidDialogState
import eu.pelnemex.conversations.ui.contactpicker.StartConversationCallbacks
import eu.pelnemex.conversations.ui.contactpicker.StartConversationContactScreen
import eu.pelnemex.conversations.ui.contactpicker.StartConversationState
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import nu.bi.moya.R

import rocks.xmpp.addr.Jid

/**
 * Lists the roster contacts of the first account (StartConversationContactScreen); the one tapped,
 * or an address typed in, goes back to the caller (request 13653) as "account" and "contact" bare JIDs.
 */
class ChooseContactForConversationActivity : XmppActivity() {

    private val contacts = mutableStateOf(emptyList<Contact>())
    private val needle = mutableStateOf("")
    /**
     * Non-null while the enter-address dialog is open.
     */
    private val enterJidDialogState = mutableStateOf<EnterJidDialogState?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        val callbacks = StartConversationCallbacks(
            onBack = ::finish,
            onRefresh = ::refreshUiReal,
            onNeedleChange = { needle.value = it },
            onContactClick = ::onContactClick,
            onContactDetails = ::showDetails,
            onBlockUnblock = { item -> (item as? Contact)?.let { BlockContactDialog.show(this, it) } },
            onEnterJid = {
                enterJidDialogState.value =
                    EnterJidDialogState(getString(R.string.enter_address), getString(R.string.start_conversation), "", emptyList())
            },
            onCreateContact = InsertContactFunction(0, this, ChooseContactForConversationActivity::class.java, "createContact", "createContact()V", 0, 0),
            onInviteFriends = { InviteFriendHelper.inviteFriends(this) },
            avatarService = { xmppConnectionService?.mAvatarService },
        )
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                val query = needle.value.trim().lowercase()
                val items: List<ListItem> = contacts.value.filter { query.isEmpty() || it.displayName.lowercase().contains(query) || it.jid.toString().contains(query) }
                StartConversationContactScreen(StartConversationState(R.string.start_conversation, needle.value, items, false), callbacks)
                // Confirming goes straight to startChat without clearing the state; when startChat
                // finishes the activity, the dialog goes with it.
                enterJidDialogState.value?.let { state ->
                    EnterJidDialog(state, { enterJidDialogState.value = null }) { jid -> startChat(jid) }
                }
            }
        }
    }

    private fun onContactClick(item: ListItem) {
        // Items without a JID are ignored.
        val jid = item.jid ?: return
        startChat(jid)
    }

    private fun startChat(jid: Jid) {
        // With no account, no result is set and the activity stays open.
        val account = AccountUtils.getFirst(xmppConnectionService) ?: return
        // Escaped string forms are used here, unlike the plain toString values passed to the
        // details screen.
        setResult(RESULT_OK, Intent()
            .putExtra("account", account.jid.asBareJid().toEscapedString())
            .putExtra("contact", jid.asBareJid().toEscapedString()))
        finish()
    }

    private fun showDetails(item: ListItem) {
        // Only Contact items have a details screen; other list items are ignored.
        val contact = item as? Contact ?: return
        startActivity(Intent(this, ContactDetailsActivity::class.java).setAction("view_contact")
            .putExtra("account", contact.account.jid.asBareJid().toString())
            .putExtra("contact", contact.jid.toString()))
    }

    override fun refreshUiReal() {
        // Same filter and order as the contact chooser: visible roster entries sorted by
        // lower-cased display name. No account gives an empty list.
        contacts.value = AccountUtils.getFirst(xmppConnectionService)?.roster?.contacts
            ?.filter { it.showInRoster() }?.sortedBy { it.displayName.lowercase() }.orEmpty()
    }

    override fun onBackendConnected() {
        refreshUiReal()
    }
}
