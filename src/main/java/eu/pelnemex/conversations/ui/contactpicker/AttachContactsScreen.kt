/*
 * Lays out the screen for attaching contact cards: a Scaffold with a back top bar and a floating
 * confirm button, and a body that stacks the strip of picked contacts above the full contact list.
 * All data arrives in one AttachContactsState and all actions go out through one
 * AttachContactsCallbacks, so the screen holds no state of its own. A tap only calls a callback,
 * and nothing changes on screen until the caller passes in a new state. Rows and chips are keyed
 * and matched by display name.
 */
package eu.pelnemex.conversations.ui.contactpicker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.common.ContactRowDivider
import eu.pelnemex.conversations.ui.common.MoyaBackTopBar
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R

// The first commit's AttachContactsScreenKt.java (decompiled, kept out of the build) in Kotlin: its calls name
// compiler-mangled Compose functions (Scaffold, FloatingActionButton, size, ContactRowDivider) that Java
// source cannot call. The row actions are its holders AttachContactsScreenKt$ToggleAllAction,
// $ToggleExpandedAction, $ToggleNumberAction and $ChipClickAction; the button's icon its ComposableSingletons.

/** Scaffold with a back top bar, a 56 dp confirm button in the accent tint, the picked-contact strip and the list. */
@Composable
fun AttachContactsScreen(state: AttachContactsState, callbacks: AttachContactsCallbacks) {
    Scaffold(
        topBar = { MoyaBackTopBar(stringResource(R.string.vcard_attach_contacts), onBack = callbacks.onBack) },
        floatingActionButton = {
            FloatingActionButton(
                callbacks.onConfirm, Modifier.size(56.dp), containerColor = MoyaThemeValues.chromeColors.accentTint,
                content = `ComposableSingletons$AttachContactsScreenKt`.`lambda$446023029` as @Composable () -> Unit,
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // A chip click calls onToggleAll with that contact, the same callback as the row's
            // toggle-all action.
            SelectedStrip(state.selected, callbacks.onToggleAll, callbacks.onToggleAll)
            // The list sits below the strip in the Column, so it moves down while the strip shows
            // and back up when the last pick is removed.
            ContactList(state, callbacks)
        }
    }
}

/** Every contact in a LazyColumn filling the space: its row, then a divider inset by 56 dp. */
@Composable
fun ContactList(state: AttachContactsState, callbacks: AttachContactsCallbacks) {
    LazyColumn(Modifier.fillMaxSize()) {
        // Compose requires unique item keys, so each contact's display name must differ from every
        // other. The same name is what expandedKeys holds, so a row is open exactly when its name
        // is in that set.
        items(state.contacts, key = { it.displayName }) { contact ->
            AttachContactRow(
                contact, callbacks.avatarFor(contact), contact.displayName in state.expandedKeys,
                `AttachContactsScreenKt$ToggleAllAction`(callbacks, contact) as () -> Unit,
                `AttachContactsScreenKt$ToggleExpandedAction`(callbacks, contact) as () -> Unit,
                `AttachContactsScreenKt$ToggleNumberAction`(callbacks, contact) as (String, Boolean) -> Unit,
            )
            // A divider follows every row, the last one included.
            ContactRowDivider(leadInset = 56.dp)
        }
    }
}

/** Chips of the picked contacts, shown only while something is picked; a chip's click and remove go to the callbacks. */
@Composable
fun SelectedStrip(selected: ArrayList<AttachContactItem>, onChipClick: (AttachContactItem) -> Unit, onChipRemove: (AttachContactItem) -> Unit) {
    // The check uses the list passed at this recomposition: the strip animates in when the first
    // contact is picked and out when the list empties.
    AnimatedVisibility(selected.isNotEmpty()) {
        LazyRow(Modifier.fillMaxWidth()) {
            // Chips keep the order of state.contacts, because selected is filtered from that list
            // in order.
            items(selected, key = { it.displayName }) { contact ->
                SelectedContactChip(contact, null, `AttachContactsScreenKt$ChipClickAction`(onChipClick, contact) as () -> Unit)
            }
        }
    }
}
