/*
 * Lets the user pick contacts from one account's roster and returns their bare JIDs to the caller.
 * The roster is read when the backend connects and on refresh. The search text and the selection
 * are separate Compose states, and the visible list is filtered from the roster on each
 * recomposition. In single mode one tap both selects and confirms; in multiple mode taps toggle
 * membership and the confirm callback returns the set. The result copies every extra of the
 * starting intent, so keys such as "conversation" set by create come back alongside the chosen
 * contacts.
 */
package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf

import eu.pelnemex.conversations.binu.util.InviteFriendHelper
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.ui.contactpicker.ChooseContactCallbacks
import eu.pelnemex.conversations.ui.contactpicker.ChooseContactScreen
import eu.pelnemex.conversations.ui.contactpicker.ChooseContactState
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

import nu.bi.moya.R

import rocks.xmpp.addr.Jid

/**
 * Picks roster contacts of the "account" extra (several when "multiple"); confirming returns their
 * bare JIDs as "contacts", with the caller's extras (subject, read_only, public_group, account).
 */
class ChooseContactActivity : XmppActivity() {

    /**
     * Visible roster entries, sorted by lower-cased display name.
     */
    private val contacts = mutableStateOf(emptyList<Contact>())
    /**
     * Holds bare JID strings, so two entries differing only after the bare part count as one pick.
     */
    private val selected = mutableStateOf(emptySet<String>())
    private val needle = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val multiple = intent.getBooleanExtra("multiple", false)
        // Without the extra the title falls back to choose_participants.
        val titleResId = intent.getIntExtra("extra_title_res_id", R.string.choose_participants)
        val dark = ThemeHelper.isDarkMode(this)
        val callbacks = ChooseContactCallbacks(
            onBack = ::finish,
            onRefresh = ::refreshUiReal,
            onNeedleChange = { needle.value = it },
            onContactClick = { item -> toggle(item, multiple) },
            onConfirmSelection = ::confirm,
            onInviteFriends = { InviteFriendHelper.inviteFriends(this) },
            avatarService = { xmppConnectionService?.mAvatarService },
        )
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                val query = needle.value.trim().lowercase()
                // The display name is lower-cased before matching, but the JID string is matched
                // as it is against the lower-cased query. For example, query "ann" matches display
                // name "Anna".
                val items = contacts.value.filter { query.isEmpty() || it.displayName.lowercase().contains(query) || it.jid.toString().contains(query) }
                ChooseContactScreen(ChooseContactState(titleResId, needle.value, items, selected.value, multiple, false), callbacks)
            }
        }
    }

    /** Several may be picked when multiple; otherwise the one tapped is the choice. */
    private fun toggle(item: ListItem, multiple: Boolean) {
        // Items without a JID are ignored.
        val jid = item.jid?.asBareJid()?.toString() ?: return
        if (!multiple) {
            selected.value = setOf(jid)
            // A single pick returns at once, with the set holding exactly the tapped contact.
            confirm()
        } else {
            selected.value = if (jid in selected.value) selected.value - jid else selected.value + jid
        }
    }

    private fun confirm() {
        // Copying the incoming extras first means the caller gets its own keys back beside
        // "contacts".
        val data = Intent().putExtras(intent)
        // If confirm runs with nothing selected, the returned array is empty.
        data.putExtra("contacts", selected.value.toTypedArray())
        setResult(RESULT_OK, data)
        finish()
    }

    override fun refreshUiReal() {
        // Nothing loads until the "account" extra is present, and an unknown account gives an
        // empty list.
        val jid = intent.getStringExtra("account")?.let { Jid.of(it) } ?: return
        contacts.value = xmppConnectionService.findAccountByJid(jid)?.roster?.contacts
            ?.filter { it.showInRoster() }?.sortedBy { it.displayName.lowercase() }.orEmpty()
    }

    override fun onBackendConnected() {
        refreshUiReal()
    }

    /**
     * create always sets multiple to true, so picking for a conversation allows several contacts.
     */
    companion object {
        /** Picks contacts to invite to conversation; the result names it under "conversation". */
        fun create(activity: Activity, conversation: Conversation): Intent =
            Intent(activity, ChooseContactActivity::class.java)
                .putExtra("multiple", true)
                .putExtra("conversation", conversation.uuid)
                .putExtra("account", conversation.account.jid.asBareJid().toString())
    }
}
