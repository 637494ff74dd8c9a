/*
 * Shows one account with an enabled switch; the list stays empty until the connection service is
 * bound. onBackendConnected looks up the account from the jid extra and puts it into a Compose
 * state list once. refreshUiReal copies the account's status into a state field, which the screen
 * reads both to key the account row and to set the switch. Toggling writes the disabled option and
 * hands the account to the service to update.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/**
 * The account screen opened from a group's details: the row of the account (extra "jid", its bare
 * address) and whether it is enabled; a tap on either switches account option 1 (disabled).
 */
class EditAccountActivity : XmppActivity(), XmppConnectionService.OnAccountUpdate {
    /**
     * Holds at most one account: it is added only while the list is empty, so repeated backend
     * connections do not duplicate it.
     */
    private val accounts = mutableStateListOf<Account>()
    /**
     * Null until the first refresh; the switch then shows as on, because only DISABLED counts as
     * off.
     */
    private var status by mutableStateOf<Account.State?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        val fontSize = ProfilePreferences.readFontSize(PreferenceManager.getDefaultSharedPreferences(this), resources)
        // 48 dp converted to pixels for the avatar, for example 144 px at a density of 3.
        val avatarSizePx = (48 * resources.displayMetrics.density).toInt()
        setContent {
            MoyaTheme(dark, fontSize) {
                // The avatar service is passed as a function because it is null until the service
                // is bound.
                EditAccountScreen(accounts, status, { xmppConnectionService?.avatarService() }, avatarSizePx, ::switchEnabled, ::finish)
            }
        }
    }

    /** Sets or clears account option 1 and lets the service apply it, as DisableAccountOption does. */
    private fun switchEnabled(account: Account) {
        // Disables an enabled account and enables a disabled one, because the option is set to the
        // current isEnabled.
        account.setOption(Account.OPTION_DISABLED, account.isEnabled)
        xmppConnectionService?.updateAccount(account)
    }

    /** An address that names no account of this device closes the screen. */
    override fun onBackendConnected() {
        // A missing extra also gives null, so the screen closes.
        val account = intent.getStringExtra("jid")?.let { xmppConnectionService.findAccountByJid(Jid.of(it)) }
        if (account == null) {
            finish()
            return
        }
        if (accounts.isEmpty()) accounts.add(account)
        refreshUiReal()
    }

    override fun refreshUiReal() {
        status = accounts.firstOrNull()?.status
    }
}

@Composable
fun EditAccountScreen(
    accounts: List<Account>,
    status: Account.State?,
    avatarService: () -> AvatarService?,
    avatarSizePx: Int,
    onSwitchEnabled: (Account) -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = { MoyaBackTopBar(title = stringResource(R.string.edit_account), onBack = onBack) },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        val item = AccountListItem(avatarSizePx, accounts, avatarService, onSwitchEnabled)
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            items(accounts.size) { index ->
                // Keyed on the status, so the row shows each change of the account's state.
                key(status) { item(this, index) }
            }
            // A second item per account holds the switch row; its state comes from the status
            // field, not from the account itself.
            items(accounts.size) { index ->
                val enabled = status != Account.State.DISABLED
                Row(
                    Modifier.fillMaxWidth()
                        .toggleable(enabled) { onSwitchEnabled(accounts[index]) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.account_enabled), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                    // onCheckedChange is null, so the row's toggleable handles the tap and the
                    // switch only displays the state.
                    Switch(checked = enabled, onCheckedChange = null)
                }
            }
        }
    }
}
