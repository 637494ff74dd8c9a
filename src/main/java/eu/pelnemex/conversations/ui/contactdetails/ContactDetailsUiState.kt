/*
 * Holds a read-only snapshot of what the contact details screen shows: the contact's identity,
 * status messages, block and mute state, which actions are offered, avatars, and a media preview
 * with its total count.
 */
package eu.pelnemex.conversations.ui.contactdetails

import android.graphics.Bitmap
import eu.pelnemex.conversations.entities.Conversation

/**
 * Data-class equals() and copy() cover only the constructor fields, so the two getters below are
 * recomputed on each read and never stored.
 */
public data class ContactDetailsUiState(
    public val displayName: String,
    public val phoneJid: String,
    public val statusMessages: List<String>,
    public val isBlocked: Boolean,
    public val isMuted: Boolean,
    public val canCall: Boolean,
    public val canReportUser: Boolean,
    public val hasSystemAccount: Boolean,
    public val canShowInAddressBook: Boolean,
    public val canAddToAddressBook: Boolean,
    public val avatar: Bitmap?,
    public val largeAvatarUrl: String?,
    public val mediaThumbnails: List<MediaThumbnail>,
    public val totalMediaCount: Int,
    public val conversation: Conversation?,
) {
    /** The top bar's title: the contact's name. */
    val screenTitle: String get() = displayName

    /** A contact linked to the address book can be edited there. */
    val canEdit: Boolean get() = canShowInAddressBook
}
