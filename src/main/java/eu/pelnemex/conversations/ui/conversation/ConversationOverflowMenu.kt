/*
 * Builds a conversation's overflow menu from flags the caller passes and from the conversation's
 * own group data. The top-level function works out whether the chat is a group, whether the user
 * owns it and whether invites are allowed. It then hands those flags to small composables that
 * each emit one section of entries into the same dropdown. Every callback is wrapped so the menu
 * closes before the action runs. The mute entry does its own wrapping, and the wallpaper section
 * keeps a second, nested dropdown with its own saved open state.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenu
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuItem
import nu.bi.moya.R

// The first commit's ConversationOverflowMenuKt.java (decompiled, kept out of the build) in Kotlin:
// it is lowered Java over MoyaDropdownMenu and shrinker-merged lambdas, which Java source cannot call.

/**
 * Overflow menu for a conversation. Each entry runs onDismiss first and then its own action. The
 * entries appear in this order: details and invite, clear history, leave or delete, search (only
 * when showMute is set), mute, then the wallpaper submenu.
 */
@Composable
fun ConversationOverflowMenu(
    conversation: Conversation,
    muted: Boolean,
    showMute: Boolean,
    onDismiss: () -> Unit,
    expanded: Boolean,
    onDetailsClick: () -> Unit,
    onInviteClick: () -> Unit,
    onClearHistory: () -> Unit,
    onLeaveOrEnd: () -> Unit,
    onDeleteChat: () -> Unit,
    onMuteOrUnmute: () -> Unit,
    onEnableNotifications: () -> Unit,
    onSearchConversation: () -> Unit,
    onWallpaperModeClick: () -> Unit,
    onWallpaperModeTile: () -> Unit,
    onWallpaperModeGrid: () -> Unit,
    onWallpaperModeFit: () -> Unit,
) {
    // mode 1 is treated as a group chat. Owner status and the invite check both depend on it.
    val isMuc = conversation.mode == 1
    // isOwner needs a known self participant whose affiliation rank is at least 4.
    val isOwner = isMuc && (conversation.mucOptions.self?.affiliationValue?.rank ?: 0) >= 4
    // canInvite is only asked of mucOptions for group chats. For a one-to-one chat the &&
    // short-circuits and the value stays false, and DetailsEntries does not read it there anyway.
    val canInvite = isMuc && conversation.mucOptions.canInvite()
    // Each entry closes the menu before running its own action.
    fun dismissThen(action: () -> Unit): () -> Unit = { onDismiss(); action() }
    // onDismiss is both the menu's own dismiss request and, through dismissThen, the first step of
    // every entry, so any path out of the menu goes through the same callback.
    MoyaDropdownMenu(expanded, onDismiss) {
        // Both callbacks are wrapped before DetailsEntries decides which of them gets an entry, so
        // whichever entry shows closes the menu first.
        DetailsEntries(conversation, isMuc, canInvite, dismissThen(onDetailsClick), dismissThen(onInviteClick))
        MoyaDropdownMenuItem(stringResource(R.string.action_clear_history), dismissThen(onClearHistory))
        // HideOrDeleteEntries picks from isMuc and isOwner which of the two callbacks gets an
        // entry. A group owner never sees an entry for onLeaveOrEnd, and a non-owner member never
        // sees one for onDeleteChat.
        HideOrDeleteEntries(isMuc, isOwner, dismissThen(onLeaveOrEnd), dismissThen(onDeleteChat))
        if (showMute) {
            MoyaDropdownMenuItem(stringResource(R.string.search_conversation), dismissThen(onSearchConversation))
        }
        // MuteEntry gets the unwrapped callbacks and onDismiss because it chooses between two
        // actions inside a single entry. It calls onDismiss itself before running the chosen one.
        MuteEntry(muted, onMuteOrUnmute, onEnableNotifications, onDismiss)
        // The submenu closes itself and then calls these wrappers, so choosing a wallpaper mode
        // closes the outer menu as well.
        WallpaperSubMenu(
            dismissThen(onWallpaperModeClick), dismissThen(onWallpaperModeTile),
            dismissThen(onWallpaperModeGrid), dismissThen(onWallpaperModeFit),
        )
    }
}

/**
 * For a group chat, this shows "invite" only when canInvite is true, followed by group details.
 * For a one-to-one chat, it shows contact details unless the contact is the user themself.
 */
@Composable
fun DetailsEntries(conversation: Conversation, isMuc: Boolean, canInvite: Boolean, onDetailsClick: () -> Unit, onInviteClick: () -> Unit) {
    // Example: in a group where canInvite is false, only the group-details entry appears. With
    // canInvite true, the invite entry comes first, above it.
    if (isMuc) {
        if (canInvite) {
            MoyaDropdownMenuItem(stringResource(R.string.invite_contact), onInviteClick)
        }
        MoyaDropdownMenuItem(stringResource(R.string.action_muc_details), onDetailsClick)
    } else {
        // A null contact still gets the details entry; only a contact that is self suppresses it.
        val contact = conversation.contact
        if (contact == null || !contact.isSelf) {
            MoyaDropdownMenuItem(stringResource(R.string.action_contact_details), onDetailsClick)
        }
    }
}

/**
 * Owners of a group get only "delete group". Other group members get only "leave group". A
 * one-to-one chat gets both "end conversation" and "delete chat".
 */
@Composable
fun HideOrDeleteEntries(isMuc: Boolean, isOwner: Boolean, onLeaveOrEnd: () -> Unit, onDeleteChat: () -> Unit) {
    // isOwner already includes isMuc, so ownership only changes the result inside a group.
    if (isMuc) {
        if (isOwner) {
            MoyaDropdownMenuItem(stringResource(R.string.delete_group), onDeleteChat)
        } else {
            MoyaDropdownMenuItem(stringResource(R.string.leave_group), onLeaveOrEnd)
        }
    } else {
        // In a one-to-one chat onLeaveOrEnd is labelled as ending the conversation, and the delete
        // entry is always shown next to it.
        MoyaDropdownMenuItem(stringResource(R.string.action_end_conversation), onLeaveOrEnd)
        MoyaDropdownMenuItem(stringResource(R.string.action_delete_chat), onDeleteChat)
    }
}

/**
 * The label and the action follow muted. When muted, the entry enables notifications and calls
 * onUnmute. Otherwise it disables them and calls onMute.
 */
@Composable
fun MuteEntry(muted: Boolean, onMute: () -> Unit, onUnmute: () -> Unit, onDismiss: () -> Unit) {
    // ConversationOverflowMenu passes onMuteOrUnmute as onMute and onEnableNotifications as
    // onUnmute. An unmuted chat therefore runs onMuteOrUnmute, and a muted one runs
    // onEnableNotifications.
    val label = stringResource(if (muted) R.string.enable_notifications else R.string.disable_notifications)
    // The lambda captures muted from this composition. A recomposition with a new muted value
    // builds a new lambda, so the label and the chosen callback stay in step.
    MoyaDropdownMenuItem(label, {
        // The menu is dismissed before the chosen callback runs, as with every other entry.
        onDismiss()
        (if (muted) onUnmute else onMute)()
    })
}

/**
 * This is a nested menu. Its open flag is saved with rememberSaveable, so it survives
 * configuration changes. Tapping the parent entry, marked by a right arrow, opens it.
 */
@Composable
fun WallpaperSubMenu(onWallpaperModeClick: () -> Unit, onWallpaperModeTile: () -> Unit, onWallpaperModeGrid: () -> Unit, onWallpaperModeFit: () -> Unit) {
    // Whether the wallpaper sub menu is open
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Tapping this entry only opens the submenu and does not call onDismiss, so the outer menu
    // stays open behind it.
    MoyaDropdownMenuItem(stringResource(R.string.wallpaper), { expanded = true }, trailingIcon = Icons.AutoMirrored.Filled.KeyboardArrowRight)
    // Dismissing the submenu without a choice only clears its own flag, and the outer menu is left
    // as it was.
    MoyaDropdownMenu(expanded, { expanded = false }) {
        // The entries' own lambda is not in the tree: each closes the submenu and runs its mode.
        MoyaDropdownMenuItem(stringResource(R.string.wallpaper_solid_color), { expanded = false; onWallpaperModeClick() })
        MoyaDropdownMenuItem(stringResource(R.string.wallpaper_picture), { expanded = false; onWallpaperModeTile() })
        MoyaDropdownMenuItem(stringResource(R.string.wallpaper_none), { expanded = false; onWallpaperModeGrid() })
        MoyaDropdownMenuItem(stringResource(R.string.wallpaper_default), { expanded = false; onWallpaperModeFit() })
    }
}
