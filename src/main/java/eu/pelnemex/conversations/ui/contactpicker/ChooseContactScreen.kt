/*
 * Draws the contact picker from one ChooseContactState and sends every action to
 * ChooseContactCallbacks. ChooseContactScreen stacks the search field and the list, then shows
 * either the invite footer or, in multiple-choice mode with something picked, the SelectionBar
 * with the count. ContactList matches each item to the selection by the string form of its JID, so
 * selectedJids must hold strings in that same form. ContactSearchField is shared with the new-chat
 * screen.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.common.ContactRowDivider
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import nu.bi.moya.R

/*
 * The contact picker in the shape of the first commit's ChooseContactScreenKt.java and its holders
 * (ChooseContactSlotLambda: top bar 0, selection bar 1; ChooseContactBodyLambda: body 0, refresh 1;
 * the ContactList item lambdas), which call Compose's mangled functions and so are built here.
 */

/** The picker: top bar with refresh, search field, contacts, and the selection bar or the invite footer. */
@Composable
fun ChooseContactScreen(state: ChooseContactState, callbacks: ChooseContactCallbacks) {
    // The title is a string resource id taken from the state, so each use of the picker can name
    // itself.
    Scaffold(
        topBar = {
            MoyaBackTopBar(stringResource(state.titleResId), onBack = callbacks.onBack) {
                // Refresh is disabled while a refresh is running, so it cannot be triggered twice.
                IconButton(callbacks.onRefresh, enabled = !state.refreshing) { Icon(Icons.Filled.Refresh, stringResource(R.string.refresh_contacts)) }
            }
        },
        bottomBar = {
            // No bar in single-choice mode or while nothing is selected.
            if (state.multiple && state.selectedJids.isNotEmpty()) SelectionBar(state.selectedJids.size, callbacks.onConfirmSelection)
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The field shows state.needle, so typed text appears only once the caller passes the
            // new needle back after onNeedleChange.
            ContactSearchField(state.needle, callbacks.onNeedleChange)
            // weight(1f) gives the list only the height left after the search field and the
            // footer, so the footer stays on screen under a long list.
            ContactList(state.items, state.selectedJids, callbacks.avatarService, callbacks.onContactClick, Modifier.weight(1f))
            // The invite footer shows only when the selection bar does not.
            if (!(state.multiple && state.selectedJids.isNotEmpty())) InviteFriendsFooter(callbacks.onInviteFriends)
        }
    }
}

/** Lists the contacts, marking those whose JID string is in selectedJids. */
@Composable
fun ContactList(
    items: List<ListItem>,
    selectedJids: Set<String>,
    avatarService: () -> AvatarService?,
    onContactClick: (ListItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Items get no explicit keys, so rows are identified by their position.
    LazyColumn(modifier.fillMaxSize()) {
        items(items) { item ->
            // An item without a JID is never shown as selected.
            val selected = item.jid?.toString()?.let { it in selectedJids } ?: false
            // The click hands over the whole item, not its JID, so the caller decides what
            // choosing it means. For example, an item with JID a@b and selectedJids {"a@b"} is
            // drawn as selected.
            ContactRow(item, avatarService, { onContactClick(item) }, selected = selected)
            ContactRowDivider()
        }
    }
}

/** Full-width surface showing the selection count and the confirm action. */
@Composable
fun SelectionBar(count: Int, onConfirm: () -> Unit) {
    // Tonal and shadow elevation raise the bar above the list it sits under as the Scaffold's
    // bottom bar.
    Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface, tonalElevation = 3.dp, shadowElevation = 4.dp) {
        Row(Modifier.padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The count fills the format argument of x_contacts_selected; weight(1f) pushes the
            // confirm button to the row's end.
            Text(stringResource(R.string.x_contacts_selected, count), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Button(onConfirm) { Text(stringResource(R.string.create)) }
        }
    }
}

/**
 * A full-width, single-line search field with a search icon and placeholder, padded 16 dp at the
 * sides and 8 dp vertically. It keeps no text of its own: every key press goes to onQueryChange,
 * and the text changes only when query comes back changed.
 */
@Composable
internal fun ContactSearchField(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        query,
        onQueryChange,
        Modifier.fillMaxWidth().padding(16.dp, 8.dp),
        placeholder = { Text(stringResource(R.string.search)) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        singleLine = true,
    )
}
