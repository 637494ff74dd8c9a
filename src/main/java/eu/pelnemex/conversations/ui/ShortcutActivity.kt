/*
 * Lists roster contacts as tappable rows and, when one is tapped, asks the connection service's
 * shortcut service for a shortcut, returns it to the caller as the activity result and closes. The
 * contact list is Compose state, so recompute replaces it and the LazyColumn redraws. recompute
 * runs when the backend connects and on every UI refresh. Until the service is available, the list
 * stays empty and taps do nothing.
 */
package eu.pelnemex.conversations.ui

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import eu.pelnemex.conversations.services.AvatarService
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
import eu.pelnemex.conversations.ui.profile.ProfilePreferences
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import nu.bi.moya.R

class ShortcutActivity : XmppActivity() {
    /**
     * Filter text handed to Contact.match; it is only read inside recompute, so a new value takes
     * effect on the next recompute, not on assignment.
     */
    private var needle by mutableStateOf("")
    private var contacts by mutableStateOf<List<Contact>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme and font size are read once here, so changes made while this screen is open show
        // only after the activity is recreated.
        val darkMode = ThemeHelper.isDarkMode(this, null, null)
        val fontSize = ProfilePreferences.readFontSize(
            PreferenceManager.getDefaultSharedPreferences(this),
            resources,
        )
        setContent {
            MoyaTheme(
                dark = darkMode,
                fontSize = fontSize,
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
            // Keys combine account uuid and JID, so one address in two accounts gets two distinct
            // rows; LazyColumn requires keys to be unique within the list. On click, a missing
            // service makes the tap a no-op instead of finishing without a result.
            items(contacts, key = { it.account.uuid + it.jid }) { contact ->
                ContactRow(
                    contact = contact,
                    avatarService = { xmppConnectionService?.avatarService() },
                    onClick = {
                        val service = xmppConnectionService ?: return@ContactRow
                        val shortcut = service.shortcutService.createShortcut(contact)
                        setResult(Activity.RESULT_OK, shortcut)
                        finish()
                    },
                )
                // The inset keeps the divider clear of the 48dp avatar column.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 72.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
        }
    }

    /**
     * Connecting and refreshing both rebuild the list from the service's current accounts.
     */
    override fun onBackendConnected() {
        recompute()
    }

    override fun refreshUiReal() {
        recompute()
    }

    // Visible contacts of enabled accounts that match the search needle, sorted.
    fun recompute() {
        val service = xmppConnectionService
        // With no service, the list is cleared rather than left showing stale contacts.
        if (service == null) {
            contacts = emptyList()
            return
        }
        // Reading the needle once means every contact is matched against the same value.
        val needleValue = needle
        // Example: account A is enabled with contacts Bob and alice, and account B is disabled; if
        // both of A's contacts show in the roster and match, the result is alice then Bob, because
        // the sort compares lowercased names.
        val list = service.accounts.orEmpty()
            .filter(Account::isEnabled)
            .flatMap { account -> account.roster.contacts }
            .filter { contact ->
                contact.showInRoster() && contact.match(this, needleValue)
            }
            .sortedBy { it.displayName.lowercase() }
        // Assigning the state schedules recomposition of ShortcutContent.
        contacts = list
    }

    /** One contact of the shortcut list: avatar, name and address. */
    @Composable
    private fun ContactRow(contact: Contact, avatarService: () -> AvatarService?, onClick: () -> Unit) {
        // Cached per contact: the bitmap is fetched once with size 96 and the flag true. If the
        // service was null at that moment, no avatar shows for that contact while the row stays
        // composed.
        val avatar = remember(contact) { avatarService()?.get(contact, 96, true)?.asImageBitmap() }
        // The leading slot stays empty when there is no avatar, while the name and bare JID still
        // show.
        ListItem(
            headlineContent = { Text(contact.displayName) },
            supportingContent = { Text(contact.jid.asBareJid().toString()) },
            leadingContent = { if (avatar != null) Image(avatar, null, Modifier.size(48.dp).clip(CircleShape)) },
            modifier = Modifier.clickable(onClick = onClick),
        )
    }
}
