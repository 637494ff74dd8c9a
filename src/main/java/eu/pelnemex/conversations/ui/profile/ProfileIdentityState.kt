package eu.pelnemex.conversations.ui.profile

import android.graphics.Bitmap

/**
 * Immutable snapshot of the values shown in the profile identity header.
 * [avatarUrl] and [avatarPlaceholder] are null when not available.
 */
data class ProfileIdentityState(
    val displayName: String,
    val statusMessage: String,
    val phoneNumber: String,
    val emailAddress: String,
    val avatarUrl: String?,
    val avatarPlaceholder: Bitmap?,
    val blockListCount: Int
)
