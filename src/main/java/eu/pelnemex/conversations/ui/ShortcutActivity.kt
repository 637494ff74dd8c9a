package eu.pelnemex.conversations.ui

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import eu.pelnemex.conversations.ui.contactpicker.ContactRow
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

class ShortcutActivity : XmppActivity() {
    private var needle by mutableStateOf("")
    private var contacts by mutableStateOf<List<Contact>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val darkMode = ThemeHelper.isDarkMode(this, null, null)
        val fontSize = ProfilePreferences.readFontSize(
            PreferenceManager.getDefaultSharedPreferences(this),
            resources,
        )
        setContent {
            MoyaTheme(
                darkMode = darkMode,
                fontSize = fontSize,
                ignoreSystemFontScale = true,
            ) {
                ShortcutScreen()
            }
        }
    }

    @Composable
    fun ShortcutScreen() {
        Scaffold(
            topBar = {
                MoyaBackTopBar(
                    title = stringResource(R.string.create_shortcut),
                    onBack = ::finish,
                )
            },
            containerColor = MaterialTheme.colorScheme.surface,
        ) { padding ->
            ShortcutContent(modifier = Modifier.padding(padding).fillMaxSize())
        }
    }

    @Composable
    fun ShortcutContent(modifier: Modifier) {
        LazyColumn(modifier = modifier.fillMaxSize()) {
            // Keys by contact id so rows keep their state when recompute replaces the list and the
            // order shifts.
            items(contacts, key = { it.id }) { contact ->
                ContactRow(
                    contact = contact,
                    avatarService = { xmppConnectionService?.avatarService },
                    onClick = {
                        val service = xmppConnectionService ?: return@ContactRow
                        val shortcut = service.shortcutService.createShortcut(contact)
                        setResult(Activity.RESULT_OK, shortcut)
                        finish()
                    },
                )
                HorizontalDivider(
                    modifier = Modifier.padding(start = 72.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
        }
    }

    override fun onBackendConnected() {
        recompute()
    }

    override fun refreshUiReal() {
        recompute()
    }

    // Visible contacts of enabled accounts that match the search needle, sorted.
    fun recompute() {
        // The service is absent until the backend binds, so the list is emptied rather than built
        // from a stale or missing source; onBackendConnected calls this again once it arrives.
        val service = xmppConnectionService
        if (service == null) {
            contacts = emptyList()
            return
        }
        // Read once so every contact is matched against the same needle even if the state changes
        // while the list is built.
        val needleValue = needle
        val list = service.accounts.orEmpty()
            .filter(Account::isEnabled)
            .flatMap { account -> account.roster.contacts }
            .filter { contact ->
                contact.showInContactList() && contact.match(this, needleValue)
            }
            .sorted()
        // Assigning the state triggers recomposition of the list.
        contacts = list
    }
}
