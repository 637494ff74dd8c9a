package eu.pelnemex.conversations.ui.contactpicker

import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AvatarService

/** What the contact picker shows: its title, the search needle, the contacts and the JIDs (as strings) picked so far. */
data class ChooseContactState(
    val titleResId: Int,
    val needle: String,
    val items: List<ListItem>,
    val selectedJids: Set<String>,
    val multiple: Boolean,
    val refreshing: Boolean,
)

/** What the contact picker's controls do. */
class ChooseContactCallbacks(
    val onBack: () -> Unit,
    val onRefresh: () -> Unit,
    val onNeedleChange: (String) -> Unit,
    val onContactClick: (ListItem) -> Unit,
    val onConfirmSelection: () -> Unit,
    val onInviteFriends: () -> Unit,
    val avatarService: () -> AvatarService?,
)
