package eu.pelnemex.conversations.ui

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf

import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/**
 * Lists the roster contacts of the first account; the one tapped goes back to the caller (request
 * 13653) as "account" and "contact" bare JIDs.
 */
class ChooseContactForConversationActivity : XmppActivity() {

    private val contacts = mutableStateOf(emptyList<Contact>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                LazyColumn {
                    items(contacts.value) { contact ->
                        ListItem(
                            headlineContent = { Text(contact.displayName) },
                            modifier = androidx.compose.ui.Modifier.clickable { onContactClick(contact) },
                        )
                    }
                }
            }
        }
    }

    private fun onContactClick(contact: Contact) {
        setResult(RESULT_OK, Intent()
            .putExtra("account", contact.account.jid.asBareJid().toEscapedString())
            .putExtra("contact", contact.jid.asBareJid().toEscapedString()))
        finish()
    }

    override fun refreshUiReal() {
        contacts.value = AccountUtils.getFirst(xmppConnectionService)?.roster?.contacts
            ?.filter { it.showInRoster() }?.sortedBy { it.displayName.lowercase() }.orEmpty()
    }

    override fun onBackendConnected() {
        refreshUiReal()
    }
}
