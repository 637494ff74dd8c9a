package eu.pelnemex.conversations.ui

import android.net.Uri

/** A file picked for an e-mail conversation, kept with the draft until it is sent. */
data class StagedAttachment(val uri: Uri, val mimeType: String?, val displayName: String)
