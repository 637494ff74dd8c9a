/*
 * Shows an account's blocked addresses in a Compose list and lets the user block or unblock them.
 * The account is resolved from the "account" extra only when the backend connects; until then the
 * list is empty and the buttons do nothing. Block and unblock requests go to the connection
 * service. The list is rebuilt when the service reports a blocklist update through
 * OnUpdateBlocklist, which routes to refreshUi. The dialog for typing an address is shown whenever
 * enterJidDialogState is non-null.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.ui.contactpicker.EnterJidDialog
import eu.pelnemex.conversations.ui.contactpicker.EnterJidDialogState
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.xmpp.OnUpdateBlocklist
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/**
 * The blocklist of the account (extra "account", its bare JID): the blocked addresses, each with an
 * unblock button, and an add button that blocks an address typed in.
 */
class BlocklistActivity : XmppActivity(), OnUpdateBlocklist {
    /**
     * Stays null until onBackendConnected finds the account; meanwhile setBlocked returns early
     * and refreshUiReal yields an empty list.
     */
    var account: Account? = null

    /** The enter-address dialog while it is shown (BlocklistJidDialogAction sets it). */
    var enterJidDialogState by mutableStateOf<EnterJidDialogState?>(null)

    /**
     * Compose state, so assigning a new sorted list in refreshUiReal redraws the rows.
     */
    private var blocked by mutableStateOf(emptyList<Jid>())

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Font size is read once at creation, so a later preference change shows only after the
        // activity is recreated.
        val fontSize = ProfilePreferences.readFontSize(PreferenceManager.getDefaultSharedPreferences(this), resources)
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this), fontSize) {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { Text(stringResource(R.string.blocked_contacts)) },
                            navigationIcon = { IconButton(onClick = BlocklistFinishAction(this)) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
                        )
                    },
                    floatingActionButton = {
                        FloatingActionButton(onClick = BlocklistJidDialogAction(this)) { Icon(Icons.Filled.Add, stringResource(R.string.block_jabber_id)) }
                    },
                ) { padding ->
                    LazyColumn(Modifier.padding(padding)) {
                        items(blocked) { jid ->
                            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(jid.toString(), Modifier.weight(1f))
                                // Only sends the request; the row stays until the service reports
                                // the new blocklist and refreshUiReal runs.
                                TextButton({ setBlocked(jid, false) }) { Text(stringResource(R.string.unblock)) }
                            }
                        }
                    }
                    // Both dismissing and confirming clear the state first, so the dialog closes
                    // before the block request is sent.
                    enterJidDialogState?.let { state ->
                        EnterJidDialog(state, { enterJidDialogState = null }) { jid ->
                            enterJidDialogState = null
                            setBlocked(jid, true)
                        }
                    }
                }
            }
        }
    }

    private fun setBlocked(jid: Jid, block: Boolean) {
        // When getContact returns null, or no account is loaded, no request is sent.
        val contact = account?.roster?.getContact(jid) ?: return
        if (block) xmppConnectionService?.sendBlockRequest(contact, false) else xmppConnectionService?.sendUnblockRequest(contact, false)
    }

    override fun OnUpdateBlocklist(status: OnUpdateBlocklist.Status) = refreshUi()

    override fun refreshUiReal() {
        // Sorting by string form keeps the order stable between updates; a null account or
        // blocklist gives an empty list.
        blocked = account?.blocklist?.sortedBy { it.toString() }.orEmpty()
    }

    override fun onBackendConnected() {
        // runCatching turns a malformed address into null, so a missing or bad extra leaves
        // account null and nothing is shown.
        val jid = intent.getStringExtra("account")?.let { runCatching { Jid.of(it) }.getOrNull() } ?: return
        account = xmppConnectionService.findAccountByJid(jid)
        refreshUiReal()
    }
}
