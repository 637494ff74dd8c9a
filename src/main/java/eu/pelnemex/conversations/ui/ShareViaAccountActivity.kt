/*
 * Lets the user choose which account shares a chat with the contact given in the intent. The
 * Compose screen draws the accounts list, and refreshUiReal fills that list from the bound
 * service. A tap on an account runs share, which opens the conversation and closes the screen. The
 * list stays empty until onBackendConnected runs, so the first frame shows no accounts.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.res.stringResource
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R
import rocks.xmpp.addr.Jid

/** Picks the account to share with: the chat with the extra "contact" (a JID) opens in the account tapped. */
class ShareViaAccountActivity : XmppActivity() {
    /**
     * A snapshot state list, so clearing and refilling it in refreshUiReal recomposes the screen
     * without calling setContent again.
     */
    private val accounts = mutableStateListOf<Account>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        val fontSize = ProfilePreferences.readFontSize(PreferenceManager.getDefaultSharedPreferences(this), resources)
        // Converts 48 dp to whole pixels, truncated by toInt; for example, density 3.0 gives 144
        // and density 2.625 gives 126.
        val avatarSizePx = (48 * resources.displayMetrics.density).toInt()
        setContent {
            MoyaTheme(dark, fontSize) {
                // The avatar service is passed as a lambda because xmppConnectionService is null
                // until the bind completes, and the screen asks for it only when it draws.
                ShareViaAccountScreen(accounts, { xmppConnectionService?.avatarService() }, avatarSizePx, ::share, ::finish)
            }
        }
    }

    private fun share(account: Account) {
        // When the extra is missing, no conversation is opened, but the screen still finishes.
        val contact = intent.getStringExtra(EXTRA_CONTACT)?.let { Jid.of(it) }
        if (contact != null) {
            switchToConversation(xmppConnectionService.findOrCreateConversation(account, contact, false, false, false))
        }
        finish()
    }

    override fun onBackendConnected() = refreshUiReal()

    override fun refreshUiReal() {
        accounts.clear()
        accounts.addAll(xmppConnectionService.accounts)
    }

    companion object {
        const val EXTRA_CONTACT = "contact"
    }
}

@Composable
internal fun ShareViaAccountTopBar(onBack: () -> Unit) =
    MoyaBackTopBar(title = stringResource(R.string.share_via_account), onBack = onBack)
