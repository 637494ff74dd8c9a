/*
 * Profile step of sign-up. Once the backend connects, it takes the first account from AccountUtils
 * and keeps it. It then copies that account's avatar and name into Compose state that the screen
 * reads. Later UI refreshes repeat the copy.
 */
package eu.pelnemex.conversations.binu.ui

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.utils.ThemeHelper

class SignUpProfileDetails : XmppActivity(), XmppConnectionService.OnAccountUpdate {
    var account: Account? = null
    var displayName by mutableStateOf("")
    var displayNameError by mutableStateOf(false)
    var avatarUri by mutableStateOf<Uri?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val darkMode = ThemeHelper.isDarkMode(this, null, null)
        setContent(content = VerifyActivityLambda0(darkMode, this, 4))
    }

    override fun shouldApplyWindowInsets() = false

    override fun onBackendConnected() {
        // With no account, the field stays null, so refreshUiReal does nothing.
        val account = AccountUtils.getFirst(xmppConnectionService) ?: return
        this.account = account
        reloadAccountInformation(account)
    }

    override fun refreshUiReal() {
        this.account?.let { reloadAccountInformation(it) }
    }

    fun reloadAccountInformation(account: Account) {
        this.avatarUri =
            account.avatar?.let {
                // Builds a file URI under filesDir/avatars from the stored avatar value; any
                // failure leaves avatarUri null instead of throwing.
                try {
                    "file:${filesDir.absolutePath}/avatars/${it}".toUri()
                } catch (e: Exception) {
                    null
                }
            }
        // Fills the name only while the field is still empty, so a refresh never overwrites text
        // the user typed.
        if (this.displayName.isEmpty() && !account.displayName.isNullOrEmpty()) {
            this.displayName = account.displayName ?: ""
        }
    }
}
