package eu.pelnemex.conversations.ui

import android.net.Uri

/** A participant in the thread with an optional display name and avatar photo URL. */
data class EmailParticipant(
    val address: String,
    val displayName: String?,
    val photoUri: String?,
    val contactUri: Uri?,
)
