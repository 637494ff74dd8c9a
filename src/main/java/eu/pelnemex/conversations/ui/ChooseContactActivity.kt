package eu.pelnemex.conversations.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource

import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.Conversation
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

    private val contacts = mutableStateOf(emptyList<Contact>())
    private val selected = mutableStateOf(emptySet<Contact>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val multiple = intent.getBooleanExtra("multiple", false)
        title = getString(intent.getIntExtra("extra_title_res_id", R.string.choose_participants))
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                Column {
                    LazyColumn(androidx.compose.ui.Modifier.weight(1f)) {
                        items(contacts.value) { contact ->
                            val checked = contact in selected.value
                            ListItem(
                                headlineContent = { Text(contact.displayName) },
                                trailingContent = {
                                    Checkbox(checked, { on ->
                                        selected.value = if (!multiple) setOf(contact)
                                        else if (on) selected.value + contact else selected.value - contact
                                    })
                                },
                            )
                        }
                    }
                    Button({ confirm() }, enabled = selected.value.isNotEmpty()) { Text(stringResource(R.string.create)) }
                }
            }
        }
    }

    private fun confirm() {
        val data = Intent().putExtras(intent)
        data.putExtra("contacts", selected.value.map { it.jid.asBareJid().toEscapedString() }.toTypedArray())
        setResult(RESULT_OK, data)
        finish()
    }

    override fun refreshUiReal() {
        val jid = intent.getStringExtra("account")?.let { Jid.of(it) } ?: return
        contacts.value = xmppConnectionService.findAccountByJid(jid)?.roster?.contacts
            ?.filter { it.showInRoster() }?.sortedBy { it.displayName.lowercase() }.orEmpty()
    }

    override fun onBackendConnected() {
        refreshUiReal()
    }

    companion object {
        /** Picks contacts to invite to conversation; the result names it under "conversation". */
        fun create(activity: Activity, conversation: Conversation): Intent =
            Intent(activity, ChooseContactActivity::class.java)
                .putExtra("multiple", true)
                .putExtra("conversation", conversation.uuid)
                .putExtra("account", conversation.account.jid.asBareJid().toString())
    }
}
