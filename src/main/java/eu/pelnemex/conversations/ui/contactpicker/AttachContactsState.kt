/*
 * Holds the plain data behind the attach-contacts screen: each contact with its numbers and the
 * numbers picked, the screen state built from a contact list and the names of open rows, and the
 * callbacks the screen fires. A contact counts as picked when it has at least one selected number.
 */
package eu.pelnemex.conversations.ui.contactpicker

import android.graphics.Bitmap

/** One address-book contact in the attach picker: its numbers and those picked to go into the card. */
data class AttachContactItem(
    @JvmField val displayName: String,
    @JvmField val numbers: List<String>,
    @JvmField val selectedNumbers: Set<String> = emptySet(),
)

/** What the attach-contacts screen shows: every contact, the picked ones (the chip strip) and the rows opened up by name. */
class AttachContactsState(
    @JvmField val contacts: List<AttachContactItem>,
    @JvmField val expandedKeys: Set<String>,
) {
    /**
     * Built once when the state is made, in contact order: with A picking {"1"} and B picking
     * nothing, selected is [A]. A changed selection therefore needs a new state object.
     */
    @JvmField val selected: ArrayList<AttachContactItem> = contacts.filterTo(ArrayList()) { it.selectedNumbers.isNotEmpty() }
}

/** The attach-contacts screen's actions. */
class AttachContactsCallbacks(
    @JvmField val onBack: () -> Unit,
    @JvmField val onConfirm: () -> Unit,
    @JvmField val avatarFor: (AttachContactItem) -> Bitmap?,
    @JvmField val onToggleAll: (AttachContactItem) -> Unit,
    @JvmField val onToggleExpanded: (AttachContactItem) -> Unit,
    @JvmField val onToggleNumber: (AttachContactItem, String, Boolean) -> Unit,
)
