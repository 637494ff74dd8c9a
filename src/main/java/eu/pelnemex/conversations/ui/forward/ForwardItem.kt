/*
 * Immutable description of one piece of content to forward.
 */
package eu.pelnemex.conversations.ui.forward

import android.net.Uri

data class ForwardItem(
    val text: String?,
    val uri: Uri?,
    val mimeType: String?,
    val isImage: Boolean,
    val markAsForwarded: Boolean
)
