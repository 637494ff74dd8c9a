/*
 * Draws the list of contacts to start a chat with: a top bar with enter-address, add-contact and
 * refresh buttons, the shared search field, the contacts and the invite footer. State comes in as
 * StartConversationState, and every action goes out through StartConversationCallbacks, so the
 * only state held here is each row's menu-open flag. Rows whose item is a Contact get a menu with
 * details and block or unblock; other list items only take taps. The list fills the space between
 * the search field and the footer.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.common.ContactRowDivider
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import nu.bi.moya.R

/*
 * The new-chat contact list in the shape of the first commit's StartConversationContactScreenLambda8
 * (top bar) and StartConversationList item closures 0x0x1-3 (rows, a divider under all but
 * "BINU_SEPERATOR" headers), compiler-made holders built here in source form.
 */

/** What the new-chat contact list's controls do. */
class StartConversationCallbacks(
    val onBack: () -> Unit,
    val onRefresh: () -> Unit,
    val onNeedleChange: (String) -> Unit,
    val onContactClick: (ListItem) -> Unit,
    val onContactDetails: (ListItem) -> Unit,
    val onBlockUnblock: (ListItem) -> Unit,
    val onEnterJid: () -> Unit,
    val onCreateContact: () -> Any?,
    val onInviteFriends: () -> Unit,
    val avatarService: () -> AvatarService?,
)

/** The contacts to start a chat with: search, the list, and actions to chat by address, add a contact or refresh. */
@Composable
fun StartConversationContactScreen(state: StartConversationState, callbacks: StartConversationCallbacks) {
    Scaffold(
        topBar = {
            MoyaBackTopBar(stringResource(state.titleResId), onBack = callbacks.onBack) {
                IconButton(callbacks.onEnterJid) { Icon(Icons.Filled.AlternateEmail, stringResource(R.string.enter_address)) }
                // onCreateContact returns a value, so it is wrapped in a lambda that drops the
                // result, since IconButton takes () -> Unit.
                IconButton({ callbacks.onCreateContact() }) { Icon(Icons.Filled.PersonAdd, stringResource(R.string.add_contact)) }
                // Disabled while state.refreshing, so a refresh cannot be started twice.
                IconButton(callbacks.onRefresh, enabled = !state.refreshing) { Icon(Icons.Filled.Refresh, stringResource(R.string.refresh_contacts)) }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Typed text shows only after the caller returns it in state.needle.
            ContactSearchField(state.needle, callbacks.onNeedleChange)
            LazyColumn(Modifier.weight(1f)) {
                // Items with a JID are keyed by its string, others by their position as a string,
                // such as "3". Keys must be unique, so a JID may appear only once. Keying by JID
                // keeps each row's menu flag with its contact when the list reorders.
                itemsIndexed(state.items, key = { index, item -> item.jid?.toString() ?: "$index" }) { _, item ->
                    StartConversationRow(item, callbacks.avatarService, callbacks.onContactClick, callbacks.onContactDetails, callbacks.onBlockUnblock)
                    // Separator rows get no divider below them.
                    if ("BINU_SEPERATOR" != item.type) ContactRowDivider()
                }
            }
            // Here the footer is always shown, below the list.
            InviteFriendsFooter(callbacks.onInviteFriends)
        }
    }
}

/** One contact: a tap starts the chat; a roster contact's menu opens its details or blocks/unblocks it. */
@Composable
fun StartConversationRow(
    item: ListItem,
    avatarService: () -> AvatarService?,
    onContactClick: (ListItem) -> Unit,
    onContactDetails: (ListItem) -> Unit,
    onBlockUnblock: (ListItem) -> Unit,
) {
    // Remembered per row, so it follows its item inside the keyed list.
    var menu by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A long press opens the menu only for a Contact; for any other item it sets the flag to
        // false, so nothing opens.
        Box(Modifier.weight(1f)) { ContactRow(item, avatarService, { onContactClick(item) }, onLongClick = { menu = item is Contact }) }
        // Only Contacts get the overflow button and menu. The Box anchors the DropdownMenu to the
        // button, so the menu opens next to it.
        if (item is Contact) {
            Box {
                IconButton({ menu = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.more_options)) }
                DropdownMenu(menu, { menu = false }) {
                    // Each entry closes the menu before calling out, so the menu is gone even if
                    // the callback opens another screen.
                    DropdownMenuItem({ Text(stringResource(R.string.contact_details)) }, { menu = false; onContactDetails(item) })
                    // The label follows the contact's current isBlocked: a blocked contact gets
                    // unblock, any other gets block, and both call the same callback.
                    val block = if (item.isBlocked) R.string.action_unblock_contact else R.string.action_block_contact
                    DropdownMenuItem({ Text(stringResource(block)) }, { menu = false; onBlockUnblock(item) })
                }
            }
        }
    }
}
